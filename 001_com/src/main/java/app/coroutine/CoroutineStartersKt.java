/*
 * Starts a continuation and sends any throwable raised while starting it into the completion, then
 * rethrows it. Both starters pass their continuation through E0.b_2.b and then to a j_2 call,
 * inside a try block. Both share resumeWithFailureAndRethrow as their only failure path. The
 * $default variant clears onError when the mask says it was omitted, then delegates.
 */
package app.coroutine;

import A0.l_2;
import A0.m_2;
import A0.q_2;

import D0.d_2;

import K0.p_2;

import Y0.j_2;

public abstract class CoroutineStartersKt {
   // Resumes the completion with the failure, then rethrows it.
   private static final void resumeWithFailureAndRethrow(d_2 completion, Throwable error) {
      l_2.a_2 companion = l_2.c;
      completion.resumeWith(l_2.a(m_2.a(error)));
      // sneakyThrow never returns, and the leading throw tells Java that this method cannot
      // complete normally.
      throw sneakyThrow(error);
   }

   public static final void startCoroutineCatching(d_2 continuation, d_2 completion) {
      try {
         d_2 wrapped = E0.b_2.b(continuation);
         l_2.a_2 companion = l_2.c;
         j_2.c(wrapped, l_2.a(q_2.a), null, 2, null);
      } catch (Throwable e) {
         resumeWithFailureAndRethrow(completion, e);
      }
   }

   public static final void startCoroutineWithReceiverCatching(p_2 block, Object receiver, d_2 completion, K0.l_2 onError) {
      try {
         d_2 wrapped = E0.b_2.b(E0.b_2.a(block, receiver, completion));
         l_2.a_2 companion = l_2.c;
         j_2.b(wrapped, l_2.a(q_2.a), onError);
      } catch (Throwable e) {
         resumeWithFailureAndRethrow(completion, e);
      }
   }

   // Bit 4 of the mask marks onError as omitted.
   public static void startCoroutineWithReceiverCatching$default(p_2 block, Object receiver, d_2 completion, K0.l_2 onError, int mask, Object marker) {
      if ((mask & 4) != 0) {
         onError = null;
      }

      startCoroutineWithReceiverCatching(block, receiver, completion, onError);
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so it never fails, and checked throwables pass
      // through without a throws clause.
      throw (T) thrown;
   }
}
