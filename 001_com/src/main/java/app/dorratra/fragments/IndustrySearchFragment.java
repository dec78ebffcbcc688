/*
 * Drives an Android screen for choosing industries that are loaded once from DatabaseHandler in
 * onCreate, where saved names are restored as selected in their saved order. The fragment is the
 * data source and listener for three views: the suggestion list (ModeAdapter), the selected chips
 * (FontAdapter in a flexbox) and CompleteMatchView. It answers their position lookups by filtering
 * the shared industries list again on each call. Submitting text runs searchIndustries and
 * switches the suggestion adapter to SEARCH mode, and clearing switches it back to INDUSTRY.
 * onViewCreated wires the listeners that onResume relies on when it clicks submit.
 */
package app.dorratra.fragments;

import ui.adapter.FontAdapter;

import ui.adapter.ModeAdapter;

import app.dorratra.data.SearchMode;

import app.dorratra.data.StickerInfo;

import listeners.DragListCallback;

import listeners.BackPressListener;

import callbacks.FontPickerController;

import listeners.CompleteMatchListener;

import dataaccess.CompleteMatchDataAccess;

import dataaccess.CompleteMatchDataAccess2;

import logging.ErrorLogger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.view.CompleteMatchView;
import com.dorvinia.dorratra.view.CustomEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import org.json.JSONException;

/**
 * Picks industries, either from the full list or by search. The state lives in flags on each
 * StickerInfo: isExactMatch marks the exact name match of the last search, isTagMatch marks its
 * tag matches, isSelected marks a selected industry, and getCount is that industry's position in
 * the selected list.
 */
public class IndustrySearchFragment extends Fragment implements DragListCallback, CompleteMatchDataAccess2, BackPressListener, CompleteMatchDataAccess, CompleteMatchListener {
    private CompleteMatchView completeMatchView;
    private ImageButton backButton;
    private CustomEditText searchInput;
    private TextView noMatchText;
    private TextView resultText;
    private TextView emptyText;
    private ImageView searchIcon;
    private ImageView clearButton;
    private ImageView submitButton;
    private RelativeLayout mainPanel;
    private RelativeLayout matchPanel;
    private RelativeLayout emptyPanel;
    private RelativeLayout selectedPanel;
    private RelativeLayout suggestionPanel;
    private RelativeLayout selectedBarPanel;
    private RecyclerView selectedList;
    private RecyclerView suggestionList;
    /**
     * Shared list of StickerInfo items loaded in onCreate. Every lookup below filters this list
     * again rather than caching, so a position handed to an adapter is worked out anew on each
     * call.
     */
    private List industries;
    /**
     * Tag suggestions fetched with a null argument, offered by the autocomplete while the typed
     * text has no space.
     */
    private List defaultSuggestions;
    /**
     * Drop-down adapter that is emptied and refilled on every text change.
     */
    private ArrayAdapter autoCompleteAdapter;
    private ModeAdapter suggestionAdapter;
    private FontAdapter selectedAdapter;
    private DatabaseHandler databaseHandler;
    /**
     * True after submit and false after clear. While it is false, resetSearchField wipes the typed
     * text and the match flags, and the back button uses it to choose between clearing the search
     * and leaving the screen.
     */
    private boolean searchMode = false;
    /**
     * Held weakly; when the controller is gone, the back button only resets the field instead of
     * navigating.
     */
    private final WeakReference callbackRef;
    /**
     * Private; instances are made through newInstance.
     */
    private IndustrySearchFragment(FontPickerController controller) {
        this.callbackRef = new WeakReference(controller);
    }

    /**
     * Hides the soft keyboard for whichever view holds focus, and does nothing when the fragment
     * is detached or no view is focused.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returns whether hiding succeeded. The back button uses this so that a press while the
     * keyboard is up only closes the keyboard.
     */
    private boolean hideKeyboardFromInput() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        return false;
    }

    public static IndustrySearchFragment newInstance(FontPickerController controller) {
        return new IndustrySearchFragment(controller);
    }

    /**
     * Outside search mode this clears both match flags and the text. It then sets the icons from
     * the text: empty text shows the search icon, non-empty text shows the clear button, and
     * submit is hidden in both cases.
     */
    private void resetSearchField() {
        if (!searchMode) {
            industries.stream()
                    .filter((industry) -> ((StickerInfo)industry).isTagMatch())
                    .forEach((industry) -> ((StickerInfo)industry).setTagMatch(false));
            industries.stream()
                    .filter((industry) -> ((StickerInfo)industry).isExactMatch())
                    .forEach((industry) -> ((StickerInfo)industry).setExactMatch(false));
            searchInput.setText("");
        }
        if (searchInput.getText() != null && searchInput.getText().toString().trim().equals("")) {
            searchIcon.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        } else if (!searchInput.getText().toString().trim().equals("")) {
            clearButton.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
        // Dropping focus at the end leaves the icon state chosen above in place until the field is
        // tapped again.
        searchInput.clearFocus();
    }

    /**
     * Builds a mailto URI with an empty cc, the app name in the subject and the typed text at the
     * end of the body. Subject and body pass through Uri.encode so spaces and newlines survive
     * inside the URI.
     */
    private void sendFeedbackEmail(String typedText) {
        StringBuilder sb = new StringBuilder();
        sb.append("mailto:");
        sb.append(getResources().getString(R.string.email_address));
        sb.append("?cc=");
        sb.append("&subject=");
        sb.append(Uri.encode(getResources().getString(R.string.app_name) + " V4.3 43"));
        sb.append("&body=");
        sb.append(Uri.encode(getString(R.string.email_reason) + "\n\n" + getString(R.string.noresult) + ": " + typedText));
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(sb.toString()));
        // With no mail app to handle ACTION_SENDTO, the start throws ActivityNotFoundException,
        // which is logged and reported with a toast.
        try {
            getActivity().startActivityForResult(emailIntent, 927);
        } catch (ActivityNotFoundException e) {
           new ErrorLogger().log(e,"Exception");
            Toast.makeText(getActivity(), getResources().getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fades one view in and another out, and either may be null. With both views, the fade-out
     * runs first for 150 ms, and its end hides the outgoing view and only then starts a 150 ms
     * fade-in, so the two never show at once. With only one view, that view animates alone for 300
     * ms.
     */
    private void animateSwap(final View viewFadeIn, final View viewFadeOut) {
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(300);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(300);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The incoming view turns visible only once its fade starts, not while the
                // outgoing view is still fading.
                if (viewFadeIn != null) {
                    viewFadeIn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (viewFadeIn != null) {
                    viewFadeIn.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (viewFadeOut != null) {
                    viewFadeOut.clearAnimation();
                    viewFadeOut.setVisibility(View.GONE);
                    // The fade-in is chained here, not started alongside, which is what keeps the
                    // two fades in sequence.
                    if (viewFadeIn != null) {
                        fadeIn.setDuration(150);
                        viewFadeIn.startAnimation(fadeIn);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        if (viewFadeIn != null && viewFadeOut != null) {
            fadeOut.setDuration(150);
            viewFadeOut.startAnimation(fadeOut);
        } else if (viewFadeIn != null) {
            viewFadeIn.startAnimation(fadeIn);
        } else if (viewFadeOut != null) {
            viewFadeOut.startAnimation(fadeOut);
        }
    }

    /**
     * Shows the keyboard for the focused view with SHOW_FORCED. The search icon handler requests
     * focus first, so that a focused view exists.
     */
    private void showKeyboard() {
        if (getActivity() != null) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Shows a title-less confirm dialog. Yes sends the feedback email with the given text and
     * closes the dialog; no only closes it.
     */
    private void showConfirmDialog(final String typedText) {
        final Dialog confirmDialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.confirm_dialog);
        // Fonts and colours need an attached activity, but the buttons below are wired either way.
        if (getActivity() != null) {
            confirmDialog.findViewById(R.id.dialog_frame).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTransparent));
            TextView title = confirmDialog.findViewById(R.id.title);
            TextView content = confirmDialog.findViewById(R.id.content);
            title.setTypeface(FontUtils.getTitleTypeface(getActivity()));
            content.setTypeface(FontUtils.getTextTypeface(getActivity()));
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
        }
        Button yesBtn = confirmDialog.findViewById(R.id.button_yes);
        yesBtn.setTypeface(FontUtils.getTextTypeface(getActivity()));
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndustrySearchFragment.this.sendFeedbackEmail(typedText);
                confirmDialog.dismiss();
            }
        });

        Button noBtn = confirmDialog.findViewById(R.id.button_no);
        noBtn.setTypeface(FontUtils.getTextTypeface(getActivity()));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Runs a search. It flags the exact match (isExactMatch), then the tag matches (isTagMatch),
     * then switches the suggestion list to SEARCH mode and swaps panels to match the outcome.
     */
    private void searchIndustries(String searchText) {
        // Single quotes are doubled before the text reaches the database lookups, so O'Neil
        // becomes O''Neil, and surrounding spaces are trimmed.
        searchText = searchText.replaceAll("\'", "''").trim();
        // Flags from the previous search are cleared first, so at most this search's match stays
        // flagged.
        industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isExactMatch())
                .forEach((industry) -> ((StickerInfo)industry).setExactMatch(false));
        // A null name means no exact match. Otherwise every item with that name gets flagged.
        String exactMatchName = databaseHandler.findIndustryName(searchText);
        matchPanel.setVisibility(View.VISIBLE);
        String headline;
        if (exactMatchName != null) {
            industries.stream()
                    .filter((industry) -> (((StickerInfo)industry).getName().equals(exactMatchName)))
                    .forEach((industry) -> ((StickerInfo)industry).setExactMatch(true));
            completeMatchView.setVisibility(View.VISIBLE);
            noMatchText.setVisibility(View.GONE);
            completeMatchView.refresh();
            headline = getResources().getString(R.string.search_result_headline_found);
            // When a match exists while the suggestion panel is showing, the selected panel fades
            // back in to replace it.
            if (suggestionPanel.getVisibility() == View.VISIBLE) {
                animateSwap(this.selectedPanel, this.suggestionPanel);
            }
        } else {
            completeMatchView.setVisibility(View.GONE);
            noMatchText.setVisibility(View.VISIBLE);
            headline = getResources().getString(R.string.search_result_headline_not_found);
        }
        industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isTagMatch())
                .forEach((industry) -> ((StickerInfo)industry).setTagMatch(false));
        List results = databaseHandler.searchIndustryNamesByTags(searchText);
        // The exact match is taken out of the tag results so it is not listed twice.
        results.remove(exactMatchName);
        if (results.size() > 0) {
            for (Object res : results) {
                String resultName = (String) res;
                industries.stream()
                        .filter((industry) -> (((StickerInfo)industry).getName().equals(resultName)))
                        .forEach((industry) -> ((StickerInfo)industry).setTagMatch(true));
            }
            // The headline wording comes from the exact-match outcome, but it is shown only when
            // tag results exist.
            resultText.setText(headline);
            resultText.setVisibility(View.VISIBLE);
            if (suggestionPanel.getVisibility() == View.VISIBLE) {
                animateSwap(this.selectedPanel, this.suggestionPanel);
            }
        } else {
            resultText.setVisibility(View.GONE);
        }
        // Hides the full list; clearing shows it again.
        mainPanel.setVisibility(View.GONE);
        if (suggestionAdapter != null) {
            suggestionAdapter.setMode(SearchMode.SEARCH);
            suggestionAdapter.notifyDataSetChanged();
        }
        // The suggestion panel replaces the selected panel only when the search found neither an
        // exact nor a tag match and the selected panel is visible.
        if (exactMatchName != null || results.size() > 0 || selectedPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        animateSwap(this.suggestionPanel, this.selectedPanel);
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through the back button's click handler, so both follow the same
        // three-way rule.
        backButton.performClick();
    }

    @Override
    public StickerInfo getIndustry(int position) {
        // The position indexes the full, unfiltered list.
        return industries != null ? (StickerInfo) industries.get(position) : null;
    }

    @Override
    public void selectFirstIndustry() {
        // Expects at least one item flagged as an exact match; with none, get(0) throws
        // IndexOutOfBoundsException. The item is then selected through the INDUSTRY path by its
        // index in the full list.
        List matches = (List) industries.stream().filter((industry) -> ((StickerInfo)industry).isExactMatch()).collect(Collectors.toList());
        StickerInfo selectedIndustry = (StickerInfo) matches.get(0);
        toggleSelection(industries.indexOf(selectedIndustry), SearchMode.INDUSTRY);
        completeMatchView.refresh();
    }

    /**
     * Selected items in selection order. For example, counts 2, 0, 1 come back as the items with
     * counts 0, 1, 2.
     */
    public List getSelectedIndustries() {
        return (List) industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isSelected())
                .sorted(Comparator.comparingInt(new ToIntFunction() {
                    @Override
                    public final int applyAsInt(Object obj) {
                        return ((StickerInfo) obj).getCount();
                    }
                }))
                .collect(Collectors.toList());
    }

    @Override
    public int getSelectedCount() {
        // Counts selected items, returning 0 for a missing or empty list.
        return industries != null && industries.size() > 0
                ? (int)industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isSelected())
                .count() : 0;
    }

    @Override
    public StickerInfo getSelectedIndustry(int position) {
        // Rebuilds the sorted selection on every call, so position i is the item with the i-th
        // lowest count.
        return industries != null && industries.size() > 0
                ? (StickerInfo) ((List) industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isSelected())
                .sorted(Comparator.comparingInt(new ToIntFunction() {
                    @Override
                    public final int applyAsInt(Object obj) {
                        return ((StickerInfo) obj).getCount();
                    }
                })).collect(Collectors.toList())).get(position) : null;
    }

    @Override
    public StickerInfo getSearchResult(int position) {
        // Tag matches in full-list order, where the position counts only flagged items.
        return industries != null && industries.size() > 0
                ? (StickerInfo) ((List) industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isTagMatch())
                .collect(Collectors.toList())).get(position) : null;
    }

    /**
     * The position's meaning depends on the mode. In INDUSTRY it indexes the full list; in SEARCH
     * it indexes the tag matches. The snapshot below is taken before toggling, so selectedCount
     * is the size before the change.
     */
    @Override
    public void toggleSelection(int position, SearchMode mode) {
        long selectedCount;
        String industryName = "";
        boolean selected = false;
        List selectedIndustries = (List) industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isSelected())
                .sorted(Comparator.comparingInt(new ToIntFunction() {
                    @Override
                    public final int applyAsInt(Object obj) {
                        return ((StickerInfo) obj).getCount();
                    }
                }))
                .collect(Collectors.toList());
        selectedCount = selectedIndustries.size();

        // Example in INDUSTRY mode: with three items already selected (counts 0, 1, 2), selecting
        // a fourth gives it count 3, the next slot at the end. Deselecting resets the count to 0.
        if (mode == SearchMode.INDUSTRY) {
            selected = ((StickerInfo) industries.get(position)).isSelected();
            industryName = ((StickerInfo) industries.get(position)).getName();
            ((StickerInfo) industries.get(position)).setSelected(!selected);
            if (!selected) {
                ((StickerInfo) industries.get(position)).setCount((int) selectedCount);
            } else {
                ((StickerInfo) industries.get(position)).setCount(0);
            }
        } else if (mode == SearchMode.SEARCH) {
            // In SEARCH mode the position is looked up in the tag-match list, so the item's index
            // in the full list can differ from it.
            List searchResults = (List) industries.stream()
                    .filter((industry) -> ((StickerInfo)industry).isTagMatch())
                    .collect(Collectors.toList());
            StickerInfo selectedIndustry = (StickerInfo) searchResults.get(position);
            selected = selectedIndustry.isSelected();
            industryName = selectedIndustry.getName();
            selectedIndustry.setSelected(!selected);
            if (!selected) {
                selectedIndustry.setCount((int) selectedCount);
            } else {
                selectedIndustry.setCount(0);
            }
        }
        if (suggestionAdapter != null) {
            // The position is passed on unchanged to refresh the matching suggestion row.
            suggestionAdapter.notifyItemChanged(position);
        }
        // On deselect, the item's chip is found by name in the snapshot taken before the change.
        // The remaining counts are then renumbered from 0 so they stay contiguous: counts 0, 1, 2
        // with 1 removed become 0, 1.
        if (selected) {
            for (int i = 0; i < selectedIndustries.size(); i++) {
                if (((StickerInfo) selectedIndustries.get(i)).getName().equals(industryName)) {
                    if (selectedAdapter != null) {
                        selectedAdapter.notifyItemRemoved(i);
                    }
                    break;
                }
            }
            AtomicInteger positionCounter = new AtomicInteger();
            industries.stream()
                    .filter((industry) -> ((StickerInfo)industry).isSelected())
                    .sorted(Comparator.comparingInt(new ToIntFunction() {
                        @Override
                        public final int applyAsInt(Object obj) {
                            return ((StickerInfo) obj).getCount();
                        }
                    }))
                    .forEach((industry) -> ((StickerInfo)industry).setCount(positionCounter.getAndIncrement()));
        } else {
            // On select, the new chip goes at index selectedCount, which is the end of the list
            // before the change, and the chip list scrolls to it.
            if (selectedAdapter != null) {
                selectedAdapter.notifyItemInserted((int)selectedCount);
                this.selectedList.smoothScrollToPosition((int)selectedCount);
            }
        }
        // The selection bar is shown exactly when at least one item is selected.
        if (industries.stream().anyMatch((industry) -> ((StickerInfo)industry).isSelected())) {
            selectedBarPanel.setVisibility(View.VISIBLE);
        } else {
            selectedBarPanel.setVisibility(View.GONE);
        }
        // Hides the keyboard and resets the field. Outside search mode this also wipes the typed
        // text and the match flags.
        hideKeyboard();
        resetSearchField();
    }

    @Override
    public StickerInfo getFirstMatch() {
        // Returns the first item flagged as an exact match, or null when the list is missing,
        // empty or has no flagged item.
        if (industries != null && industries.size() > 0) {
            List match = (List) industries.stream()
                    .filter((industry) -> ((StickerInfo)industry).isExactMatch())
                    .collect(Collectors.toList());
            if (match.size() > 0) {
                return (StickerInfo) match.get(0);
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the industries and default suggestions, then restores saved selections. The i-th
        // saved name selects the first industry with that name and gives it count i, so the saved
        // order becomes the selection order. Saved names with no matching industry are skipped.
        if (getContext() != null) {
            databaseHandler = DatabaseHandler.getInstance(getContext());
            industries = databaseHandler.getIndustries();
            defaultSuggestions = databaseHandler.getTagSuggestions(null);
            if (industries.size() > 0) {
                try {
                    List historyData = FontUtils.loadSavedIndustries(getContext());
                    if (historyData.size() > 0) {
                        for (int i = 0; i < historyData.size(); i++) {
                            for (Object item : industries) {
                                StickerInfo industry = (StickerInfo) item;
                                if (((String) historyData.get(i)).equals(industry.getName())) {
                                    industry.setSelected(true);
                                    industry.setCount(i);
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    new ErrorLogger().log(e,"Exception");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the views. Fonts, the autocomplete adapter and the layout
        // managers are set only when the fragment is attached.
        View fragmentView = inflater.inflate(R.layout.fragment_industry_search, container, false);
        backButton = fragmentView.findViewById(R.id.back_button);
        emptyText = fragmentView.findViewById(R.id.empty_text);
        searchInput = fragmentView.findViewById(R.id.search_input);
        searchInput.clearFocus();
        // Suggestions drop down once one character has been typed.
        searchInput.setThreshold(1);
        searchInput.setFragmentBackButtonClickListener(this);
        searchIcon = fragmentView.findViewById(R.id.search_icon);
        clearButton = fragmentView.findViewById(R.id.clear_button);
        submitButton = fragmentView.findViewById(R.id.submit_button);
        emptyPanel = fragmentView.findViewById(R.id.empty_layout);
        mainPanel = fragmentView.findViewById(R.id.main_layout);
        suggestionPanel = fragmentView.findViewById(R.id.suggestion_layout);
        selectedList = fragmentView.findViewById(R.id.selected_list);
        selectedPanel = fragmentView.findViewById(R.id.select_layout);
        suggestionList = fragmentView.findViewById(R.id.suggestion_list);
        selectedBarPanel = fragmentView.findViewById(R.id.selected_bar);
        matchPanel = fragmentView.findViewById(R.id.match_layout);
        completeMatchView = fragmentView.findViewById(R.id.completeMatchView);
        // CompleteMatchView reads its data from this fragment and reports its events back to it.
        completeMatchView.setCompleteMatchViewDataAccess(this);
        completeMatchView.setCompleteMatchViewListener(this);
        noMatchText = fragmentView.findViewById(R.id.title_no_match);
        resultText = fragmentView.findViewById(R.id.title_search_result);
        if (getActivity() != null && getContext() != null) {
            emptyText.setTypeface(FontUtils.getTextTypeface(getActivity()));
            ((TextView) fragmentView.findViewById(R.id.title_name)).setTypeface(FontUtils.getTitleTypeface(getActivity()));
            searchInput.setTypeface(FontUtils.getTextTypeface(getActivity()));
            noMatchText.setTypeface(FontUtils.getTextTypeface(getActivity()));
            resultText.setTypeface(FontUtils.getTextTypeface(getActivity()));
            ((TextView) fragmentView.findViewById(R.id.title_selection_pending)).setTypeface(FontUtils.getTextTypeface(getActivity()));
            ((TextView) fragmentView.findViewById(R.id.title_selected)).setTypeface(FontUtils.getTextTypeface(getActivity()));
            ((TextView) fragmentView.findViewById(R.id.best_fitting_industries)).setTypeface(FontUtils.getTextTypeface(getActivity()));
            ((TextView) fragmentView.findViewById(R.id.title_match_headline)).setTypeface(FontUtils.getTextTypeface(getActivity()));
            autoCompleteAdapter = new ArrayAdapter(getContext(), R.layout.autocomplete_item, new ArrayList());
            searchInput.setAdapter(autoCompleteAdapter);
            searchInput.setDropDownVerticalOffset(5);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            suggestionList.setLayoutManager(layoutManager);
            // A flexbox row lets the selected chips wrap onto further lines.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            selectedList.setLayoutManager(flexboxLayoutManager);
        }
        // Passes the current text, untrimmed, to the confirm dialog.
        fragmentView.findViewById(R.id.feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(searchInput.getText().toString());
            }
        });
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicking submit on each resume runs the search again for the current text, or clears
        // when the text is empty. Text made only of spaces does neither, but it still sets search
        // mode.
        submitButton.performClick();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters are created only when industries exist. Otherwise the empty text shows and both
        // adapters stay null, and every later adapter call checks for that.
        if (getActivity() != null) {
            if (this.industries != null && this.industries.size() > 0) {
                this.emptyText.setVisibility(View.GONE);
                this.emptyPanel.setVisibility(View.VISIBLE);
                this.selectedAdapter = new FontAdapter(getContext(), this, this);
                this.selectedList.setAdapter(this.selectedAdapter);
                long selectedCount = industries.stream()
                        .filter((industry) -> ((StickerInfo)industry).isSelected())
                        .count();
                // Restored selections make the selection bar visible from the start.
                if (selectedCount > 0) {
                    this.selectedBarPanel.setVisibility(View.VISIBLE);
                }
                this.suggestionAdapter = new ModeAdapter(getActivity(), this, this);
                this.suggestionList.setAdapter(this.suggestionAdapter);
            } else {
                this.emptyText.setVisibility(View.VISIBLE);
                this.emptyPanel.setVisibility(View.GONE);
            }
        }
        // The checks run in this order: if the keyboard was open or the controller is gone, only
        // reset the field; otherwise in search mode act as clear; otherwise ask the controller to
        // go back.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideKeyboardFromInput() || callbackRef.get() == null) {
                    resetSearchField();
                } else if (searchMode) {
                    clearButton.performClick();
                } else {
                    ((FontPickerController)callbackRef.get()).goBack();
                }
            }
        });
        this.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus gained in any way other than FOCUS_FORWARD shows submit in place of the
                // search icon.
                if (hasFocus && searchInput.getFocusDirection() != View.FOCUS_FORWARD) {
                    searchIcon.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    searchInput.invalidate();
                } else {
                    // Losing focus, or gaining it with FOCUS_FORWARD, leaves the field
                    // unfocused.
                    searchInput.clearFocus();
                }
            }
        });
        // Focus is requested before showKeyboard because that method works only on the view that
        // holds focus.
        this.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.requestFocus();
                showKeyboard();
                searchIcon.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        // Leaves search mode, puts the suggestion list back in INDUSTRY mode and hides every match
        // view. Because searchMode turns false first, the final resetSearchField also clears the
        // text and the flags.
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = false;
                if (suggestionAdapter != null) {
                    suggestionAdapter.setMode(SearchMode.INDUSTRY);
                    suggestionAdapter.notifyDataSetChanged();
                }
                completeMatchView.setVisibility(View.GONE);
                resultText.setVisibility(View.GONE);
                matchPanel.setVisibility(View.GONE);
                noMatchText.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
                if (suggestionPanel.getVisibility() == View.VISIBLE) {
                    animateSwap(selectedPanel, suggestionPanel);
                }
                hideKeyboard();
                resetSearchField();
            }
        });
        // searchMode turns true before the search, so the final resetSearchField keeps the typed
        // text and the match flags on screen.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = true;
                searchInput.dismissDropDown();
                if (searchInput.getText() != null) {
                    String search = searchInput.getText().toString();
                    if (!search.trim().equals("")) {
                        searchIndustries(search);
                    } else if (search.equals("")) {
                        clearButton.performClick();
                    }
                }
                hideKeyboard();
                resetSearchField();
            }
        });
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs submit and consumes the event. Other actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start_index, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start_index, int count, int after) {
                String currentText = charSequence.toString();
                List tags;
                if (currentText.equals("")) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (currentText.contains(" ")) {
                    String tag;
                    // String.split drops trailing empty strings, so "1" is appended to a trailing
                    // space: "red " splits to ["red", "1"] rather than ["red"].
                    if (currentText.endsWith(" ")) {
                        tag = currentText + "1";
                    } else {
                        tag = currentText;
                    }
                    tags = databaseHandler.getTagSuggestions(tag.split(" "));
                } else {
                    tags = defaultSuggestions;
                }
                // The adapter exists only if onCreateView ran while attached, and it is refilled
                // in place.
                if (autoCompleteAdapter != null) {
                    autoCompleteAdapter.clear();
                    autoCompleteAdapter.addAll(tags);
                    autoCompleteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Sets the first icon state. Since searchMode starts false, this also clears any text and
        // match flags.
        resetSearchField();
    }

    /**
     * The position indexes the selection in count order, as the chip list shows it.
     */
    @Override
    public void removeSelectedAt(int position) {
        List selected = (List) industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isSelected())
                .sorted(Comparator.comparingInt(new ToIntFunction() {
                    @Override
                    public final int applyAsInt(Object obj) {
                        return ((StickerInfo) obj).getCount();
                    }
                }))
                .collect(Collectors.toList());
        StickerInfo selectedIndustry = (StickerInfo) selected.get(position);
        selectedIndustry.setSelected(false);
        selectedIndustry.setCount(0);
        if (selectedAdapter != null) {
            selectedAdapter.notifyItemRemoved(position);
        }
        if (suggestionAdapter != null) {
            int mappedIndex = -1;
            // The changed suggestion row is found by the adapter's mode: the full list in
            // INDUSTRY, the tag matches in SEARCH.
            if (this.suggestionAdapter.getMode() == SearchMode.INDUSTRY) {
                mappedIndex = this.industries.indexOf(selectedIndustry);
            } else if (this.suggestionAdapter.getMode() == SearchMode.SEARCH) {
                List searchResults = (List) industries.stream()
                        .filter((industry) -> ((StickerInfo)industry).isTagMatch())
                        .collect(Collectors.toList());
                mappedIndex = searchResults.indexOf(selectedIndustry);
            }
            suggestionAdapter.notifyItemChanged(mappedIndex);
        }
        // Renumbers the remaining selections from 0, as toggleSelection does, so that each count
        // still equals its chip position.
        AtomicInteger positionCounter = new AtomicInteger();
        industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isSelected())
                .sorted(Comparator.comparingInt(new ToIntFunction() {
                    @Override
                    public final int applyAsInt(Object obj) {
                        return ((StickerInfo) obj).getCount();
                    }
                }))
                .forEach((industry) -> ((StickerInfo)industry).setCount(positionCounter.getAndIncrement()));
        // Hides the selection bar once nothing is selected.
        if (industries.stream().noneMatch((industry) -> ((StickerInfo)industry).isSelected())) {
            selectedBarPanel.setVisibility(View.GONE);
        }
        // Redraws the complete match view after the selection change.
        completeMatchView.refresh();
    }

    @Override
    public int getSearchResultCount() {
        // Counts the tag matches, returning 0 for a missing or empty list.
        return industries != null && industries.size() > 0
                ? (int)industries.stream()
                .filter((industry) -> ((StickerInfo)industry).isTagMatch())
                .count() : 0;
    }

    @Override
    public int getIndustryCount() {
        // Returns 0 for a missing or empty list, otherwise the full list size.
        return industries != null && industries.size() > 0 ? industries.size() : 0;
    }
}
