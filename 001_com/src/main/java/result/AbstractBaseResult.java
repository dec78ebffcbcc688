/*
 * Abstract subclass of BaseResult that declares no members of its own.
 */
package result;

public abstract class AbstractBaseResult extends BaseResult {
}
