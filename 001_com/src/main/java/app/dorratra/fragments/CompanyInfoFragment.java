/*
 * Edit form for a company name and tagline, filled from the FontUtils strings "COMPANY" and
 * "TAG_LINE" and read back by its owner through getCompanyName and getTagline. Instances come only
 * from newInstance, which stores the FontPickerController weakly; the back button calls goBack on
 * it if it is still reachable. Taps on the header and the container sections hide the soft
 * keyboard.
 */
package app.dorratra.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;

import java.lang.ref.WeakReference;

import callbacks.FontPickerController;

public class CompanyInfoFragment extends Fragment {

    private EditText companyInput, taglineInput;
    /**
     * Weak, so this fragment does not keep the controller alive; if it has been collected, the
     * back tap does nothing.
     */
    private final WeakReference<FontPickerController> callbackRef;

    /**
     * Private, so newInstance is the only way to build one.
     */
    private CompanyInfoFragment(FontPickerController callback) {
        super();
        callbackRef = new WeakReference<>(callback);
    }

    /**
     * Hides the keyboard of whichever view has focus; does nothing when the fragment is detached
     * or nothing has focus.
     */
    private void hideKeyboard() {
        if (this.getActivity() != null) {
            View v = this.getActivity().getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static CompanyInfoFragment newInstance(FontPickerController callback) {
        return new CompanyInfoFragment(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_companyinfo, container, false);

        companyInput = view.findViewById(R.id.companyName);
        taglineInput = view.findViewById(R.id.companyTagline);

        // Fonts are applied only while attached, since FontUtils needs the activity as its
        // context.
        if (getActivity() != null) {
            ((TextView) view.findViewById(R.id.cpInfoHeader)).setTypeface(FontUtils.getHeaderTypeface(getActivity()));

            ((TextView) view.findViewById(R.id.companyNameTxt)).setTypeface(FontUtils.getRegularTypeface(getActivity()));
            companyInput.setTypeface(FontUtils.getRegularTypeface(getActivity()));

            taglineInput.setTypeface(FontUtils.getRegularTypeface(getActivity()));

            ((TextView) view.findViewById(R.id.companyTaglineTxt)).setTypeface(FontUtils.getRegularTypeface(getActivity()));
            ((TextView) view.findViewById(R.id.companyNameHint)).setTypeface(FontUtils.getRegularTypeface(getActivity()));
            ((TextView) view.findViewById(R.id.companyTaglineHint)).setTypeface(FontUtils.getRegularTypeface(getActivity()));
        }

        view.findViewById(R.id.cp_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontPickerController callback = callbackRef.get();
                if (callback != null) {
                    callback.goBack();
                }
            }
        });

        // Runs while the view is being built, closing any keyboard already open for the activity's
        // focused view.
        hideKeyboard();

        view.findViewById(R.id.headerSection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        view.findViewById(R.id.cp_fontpicker_section).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        view.findViewById(R.id.cp_container_frag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // Done in onViewCreated, after onCreateView has bound both inputs.
            String companyName = FontUtils.getStoredString(getActivity(), "COMPANY");
            String tagline = FontUtils.getStoredString(getActivity(), "TAG_LINE");

            companyInput.setText(companyName);
            taglineInput.setText(tagline);
        }
    }

    /**
     * Reads the live text, so it only works after onCreateView; before that companyInput is null.
     */
    public String getCompanyName() {
        return companyInput.getText().toString();
    }

    public String getTagline() {
        return taglineInput.getText().toString();
    }
}
