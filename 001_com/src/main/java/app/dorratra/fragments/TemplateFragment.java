/*
 * Shows sample templates from the database in a two-column grid and opens PosterActivity with a
 * template's order index when one is tapped. Loading starts when setUserVisibleHint(true) arrives.
 * If the fragment is not attached yet, the load is deferred until onCreateView has built the grid.
 * The load runs in LoadSamplesTask: the database query runs on a worker thread, then a
 * TemplateAdapter is built on the main thread. That adapter reads rows back through this
 * fragment's getCount and getItem, so the samples list is the shared state that the task, the
 * shuffle toggle and the random button replace. The adapter's active flag marks favorites mode,
 * and the toggle icon, the random button and the back handling all branch on it. The lifecycle
 * teardown cancels the task, drops view references and clears Glide, bitmap and font caches.
 */
package app.dorratra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorratra.data.BitmapCache;
import app.dorratra.data.StickerQuery;

import com.bumptech.glide.Glide;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.create.DatabaseHandler;
import com.dorvinia.dorratra.main.PosterActivity;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ImageUtils;

import logging.ErrorLogger;

import util.DisplayUtils;

import ui.adapter.TemplateAdapter;

import providers.TemplateSource;
import listeners.BackPressListener;
import callbacks.FontPickerController;
import listeners.TemplateClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TemplateFragment extends Fragment implements TemplateClickListener, TemplateSource, BackPressListener {

    /**
     * Held weakly so this fragment does not keep the controller alive; the random button checks
     * get() before calling goBack.
     */
    private final WeakReference listener;
    TextView titleView;
    private ImageButton randomButton;
    private ImageView randomToggle;
    Typeface typeface;
    RecyclerView recyclerView;
    private long lastClickTime = 0;
    /**
     * Backing list that the adapter reads through getCount and getItem; it is swapped wholesale
     * between random samples and favorite templates.
     */
    private ArrayList samples = new ArrayList();
    /**
     * Null from the start of a reload until the task finishes, and after teardown; the click
     * handlers check for null before using it.
     */
    TemplateAdapter adapter = null;
    ProgressBar progressBar = null;
    /**
     * Only the latest load task is kept; setUserVisibleHint cancels the previous one before
     * starting another.
     */
    LoadSamplesTask loadTask = null;
    /**
     * Half the window width without insets, handed to the adapter; for example, a 1080 px wide
     * window gives 540.0.
     */
    float halfWidth;
    float maxWidth = 1024;
    RelativeLayout bottomBar;
    int selectedIndex = 0;
    private Animation slideAnimation;
    /**
     * Set when visibility arrives while no activity is attached; onCreateView replays the load and
     * clears the flag.
     */
    boolean pendingVisibleLoad = false;

    private DatabaseHandler databaseHandler;

    private DorraTraApplication app = null;

    public TemplateFragment(FontPickerController fontPickerController) {
        listener = new WeakReference<FontPickerController>(fontPickerController);
    }

    /**
     * Builds a mailto URI: the support address, an empty cc, the encoded app name as subject, then
     * a body made of the encoded email_details text followed by following_info and the device
     * info.
     */
    private void sendFeedbackEmail() {
        if (getActivity() == null) {
            return;
        }

        String appName = getResources().getString(R.string.app_name) + " V4.3 43";

        String mailTo = getResources().getString(R.string.supportemail);
        String subject = "mailto:" + mailTo + "?cc=" + "&subject=" +
                Uri.encode(appName);

        String message = "&body=" + Uri.encode(getResources().getString(R.string.email_details)) +
                "\n\n" + getResources().getString(R.string.following_info) + "\n" + DisplayUtils.getDeviceInfo(getActivity());

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(subject + message));

        try {
            // Started through the host activity with request code 2299; without a mail app the
            // ActivityNotFoundException is logged and the failed_email toast is shown.
            getActivity().startActivityForResult(emailIntent, 2299);
        }
        catch (final ActivityNotFoundException e) {
            new ErrorLogger().log(e, "Exception");
            Toast.makeText(getActivity(), getResources().getString(R.string.failed_email), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shown when a load finds no sample templates; its send button composes the feedback mail and
     * then closes the dialog.
     */
    private void showFeedbackDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_news_dialog);
        TextView content = dialog.findViewById(R.id.newsContent);
        content.setTypeface(FontUtils.getRegularTypeface(getActivity()));

        TextView email = dialog.findViewById(R.id.email);
        email.setTypeface(FontUtils.getBoldTypeface(getActivity()));

        Button okBtn = dialog.findViewById(R.id.btnSend);
        okBtn.setTypeface(FontUtils.getBoldTypeface(getActivity()));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when the shuffle toggle finds no favorites; the window spans the full width and is
     * centred, and the title view is hidden.
     */
    private void showEmptyDialog() {
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.layout_yes_no_dialog);

            // setCancelable(false) is followed by this call, so a touch outside the dialog can
            // still close it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            View title = dialog.findViewById(R.id.title);
            title.setVisibility(View.GONE);

            TextView content = dialog.findViewById(R.id.content);
            content.setTypeface(FontUtils.getBoldTypeface(getActivity()));
            content.setText(R.string.no_favorites);
            content.setTextSize(24);

            Button okBtn = dialog.findViewById(R.id.btnOK);
            okBtn.setTypeface(FontUtils.getBoldTypeface(getActivity()));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Same 1500 ms debounce as in the other fragments: a rejected tap does not reset
     * lastClickTime.
     */
    private boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1500) return false;
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the random button: in favorites mode it returns to random samples;
        // otherwise it asks the controller to go back.
        randomButton.performClick();
    }

    @Override
    public int getCount() {
        return samples.size();
    }

    /**
     * The row is refreshed at once, and PosterActivity is started only in the callback after the
     * adapter's animations end. The debounce is checked there, so a second tap during the
     * animation queues a callback that is then dropped.
     */
    @Override
    public void onTemplateClick(final StickerQuery sticker, final int position) {
        // The sticker's order index is what PosterActivity receives as templateId.
        final int templateId = sticker.getOrderIndex();

        adapter.waitForAnimations(new TemplateAdapter.WaitCallback() {
            @Override
            public void run() {
                if (!isClickAllowed()) return;

                Intent intent = new Intent(getActivity(), PosterActivity.class);
                intent.putExtra("templateId", templateId);
                startActivity(intent);
            }
        });
        adapter.notifyItemChanged(position);
    }

    /**
     * The enabled flag flips only when updateTemplateFavorite returns true. For example, enabling
     * with a false return keeps it false, and disabling with a false return keeps it true.
     */
    @Override
    public void onFavoriteToggle(StickerQuery sticker, int position) {
        if (!sticker.isEnabled()) {
            sticker.setEnabled(databaseHandler.updateTemplateFavorite("YES", sticker.getOrderIndex()));
        } else {
            sticker.setEnabled(!databaseHandler.updateTemplateFavorite("NO", sticker.getOrderIndex()));
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public StickerQuery getItem(int position) {
        // The list is untyped, so each read is cast; an element that is not a StickerQuery throws
        // here.
        return (StickerQuery) samples.get(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One shared DatabaseHandler is used by the load task, the favorite toggle and both list
        // switches.
        if (getContext() != null) {
            databaseHandler = DatabaseHandler.getInstance(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_template, container, false);

        // app stays null unless the Application is a DorraTraApplication; it is passed to the
        // adapter either way.
        if (getActivity() != null && getActivity().getApplication() instanceof DorraTraApplication) {
            app = (DorraTraApplication) getActivity().getApplication();
        }

        bottomBar = view.findViewById(R.id.bottomBar);

        titleView = view.findViewById(R.id.txtTitle);
        slideAnimation = FontUtils.getSlideAnimation(getActivity());

        typeface = FontUtils.getBoldTypeface(getActivity());
        titleView.setTypeface(typeface);

        TextView sub = view.findViewById(R.id.sub);
        sub.setTypeface(typeface);

        TextView note = view.findViewById(R.id.note);
        note.setTypeface(FontUtils.getRegularTypeface(getActivity()));

        halfWidth = ImageUtils.getWindowSizeWithoutInset(getActivity()).getWidth() / 2.0f;

        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.gridView);
        // Two columns; fixed size lets RecyclerView skip relayout of the grid when its items
        // change.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);

        // This runs after recyclerView is assigned, so the replayed load can detach the old
        // adapter from the grid.
        if (pendingVisibleLoad) {
            setUserVisibleHint(true);
            pendingVisibleLoad = false;
        }

        randomButton = view.findViewById(R.id.btnRandom);
        // In favorites mode it reloads random samples, leaves favorites mode and resets the icon;
        // otherwise it asks the controller to go back.
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.get() != null) {
                    if (adapter != null && adapter.getActive()) {
                        samples = databaseHandler.getTemplatesByType("SAMPLE", "RANDOM");
                        adapter.setActive(false);
                        adapter.notifyDataSetChanged();
                        randomToggle.setBackgroundResource(R.drawable.ic_shuffle);
                    } else {
                        ((FontPickerController)listener.get()).goBack();
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Starting a drag hides the bottom bar once with the slide animation; later drags
                // find it already gone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.startAnimation(slideAnimation);
                        bottomBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The root view takes focus so the key listener below receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back cancels a load that is pending or running. If the bottom bar is visible, it
            // hides the bar and consumes the event. Otherwise it returns false so back goes on to
            // the host.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK ) {
                if (loadTask != null) {
                    if(loadTask.getStatus() == AsyncTask.Status.PENDING){
                        loadTask.cancel(true);
                    }
                    if(loadTask.getStatus() == AsyncTask.Status.RUNNING){
                        loadTask.cancel(true);
                    }
                }
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.startAnimation(slideAnimation);
                    bottomBar.setVisibility(View.GONE);
                    return true;
                }
            }
            return false;
            }
        });

        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches on the bar unconsumed, so they pass to the views
                // under it.
                return false;
            }
        });

        RelativeLayout premiumLayout = (RelativeLayout) view.findViewById(R.id.premium);
        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the premium screen without the reward video dialog, using request code
                // 9999.
                Intent upgradeIntent = new Intent(getActivity(), com.dorvinia.dorratra.main.PremiumActivity.class);
                upgradeIntent.putExtra("showRewardVideoDialog", false);
                startActivityForResult(upgradeIntent, 9999);
            }
        });

        randomToggle = view.findViewById(R.id.random);
        // Switches between random samples and favorites. When there are no favorites, the empty
        // dialog shows and random mode stays. The icon then follows adapter.getActive() after the
        // switch, whichever branch ran.
        randomToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    if (adapter.getActive()) {
                        samples = databaseHandler.getTemplatesByType("SAMPLE", "RANDOM");
                        adapter.setActive(false);
                    } else {
                        ArrayList favorites = databaseHandler.getFavoriteTemplates();
                        if (favorites.size() > 0) {
                            samples = favorites;
                            adapter.setActive(true);
                        } else {
                            showEmptyDialog();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    randomToggle.setBackgroundResource(adapter.getActive() ? R.drawable.ic_shuffle_active : R.drawable.ic_shuffle);
                }
            }
        });

        return view;
    }

    /**
     * Glide's disk cache must be cleared off the main thread, so a worker does it using the
     * activity captured here; memory is cleared on the main thread right after.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            final Activity activity = getActivity();
            // Disk cache is cleared off the main thread
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Glide.get(activity).clearDiskCache();
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                new ErrorLogger().log(e, "Exception");
                                e.printStackTrace();
                            }
                        }
                    }
            ).start();
            Glide.get(getActivity()).clearMemory();

            // Only a task that is still pending or running is cancelled here; a finished one needs
            // no cancel.
            if (loadTask != null) {
                if(loadTask.getStatus() == AsyncTask.Status.PENDING){
                    loadTask.cancel(true);
                }
                if(loadTask.getStatus() == AsyncTask.Status.RUNNING){
                    loadTask.cancel(true);
                }
            }

            if (recyclerView != null)
                recyclerView = null;
            if (adapter != null)
                adapter = null;
            samples.clear();

            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
                progressBar = null;
            }

            if (titleView != null)
                titleView = null;
            if (typeface != null)
                typeface = null;
            if (slideAnimation != null)
                slideAnimation = null;
            if (bottomBar != null)
                bottomBar = null;

        } catch (Exception | OutOfMemoryError e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
        }
        FontUtils.clearCache();
    }

    /**
     * Cancels any load, drops the grid and adapter references, and empties the shared BitmapCache
     * along with the font cache.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
                progressBar = null;
            }

            if (recyclerView != null)
                recyclerView = null;

            if (adapter != null)
                adapter = null;

            BitmapCache.getInstance().clear();

        } catch (Exception | Error e) {
            new ErrorLogger().log(e, "Exception");
            e.printStackTrace();
        }
        FontUtils.clearCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts in random mode with the plain shuffle icon.
        randomToggle.setBackgroundResource(R.drawable.ic_shuffle);
        if (adapter != null) {
            adapter.setActive(false);
        }
    }

    /**
     * Only a visible hint triggers work: each one cancels the current task, empties the list,
     * detaches the adapter and starts a fresh load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (getActivity() == null) {
                    pendingVisibleLoad = true;
                    return;
                }

                pendingVisibleLoad = false;
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                samples.clear();
                // The grid lets go of the old adapter, so it reads no list while the task refills it.
                if (recyclerView != null) {
                    recyclerView.setAdapter(null);
                }
                adapter = null;
                loadTask = new LoadSamplesTask();
                // The single empty-string argument reaches loadSamples, which does not read its
                // arguments.
                loadTask.execute(new String[]{""});
            } catch (NullPointerException e) {
                new ErrorLogger().log(e, "Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress is shown before the run, the database query runs in doInBackground off the main
     * thread, and the adapter is built in onPostExecute on the main thread.
     */
    public class LoadSamplesTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadSamples((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSamples((String) result);
        }

        protected String loadSamples(String... args) {
            try {
                // On failure samples keeps the list that setUserVisibleHint just emptied, so
                // showSamples finds zero items and shows the feedback dialog.
                samples = databaseHandler.getTemplatesByType("SAMPLE", "RANDOM");
            } catch (Exception e) {
                new ErrorLogger().log(e, "Exception");
                e.printStackTrace();
            }

            // Always "yes", so showSamples decides only on the size of the list.
            return "yes";
        }

        protected void showSamples(String result) {
            if (result.equals("yes")) {
                if (samples.size() > 0) {
                    // The shared bitmap cache is emptied before the new adapter starts filling it;
                    // this fragment serves as both the adapter's data source and its click
                    // listener.
                    BitmapCache.getInstance().clear();
                    adapter = new TemplateAdapter(getActivity(), app, TemplateFragment.this, TemplateFragment.this, halfWidth, true);
                    recyclerView.setAdapter(adapter);
                } else {
                    showFeedbackDialog();
                }
            }

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }
}
