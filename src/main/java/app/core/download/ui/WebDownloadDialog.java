/*
 * Collects a web download's URL, referer, user agent, MIME type and file name, then either shows a
 * bottom sheet where the user confirms the name and save path or enqueues the download at once, as
 * the always-ask setting decides. Both routes fill the same fields and end in startDownload, which
 * turns them into a DownloadRequest on DownloadQueue and may show a snackbar hint. When the
 * external downloader setting is on and the checker reports it available, it gets the first chance
 * to take the URL. While the sheet is up the object is registered on EventBus, so a path change
 * refreshes the save-path field, and dismissing the sheet unregisters it.
 */
package app.core.download.ui;

import thirdparty.ThirdDownloaderChecker;
import app.download.ui.util.DownloadPathHelper;
import app.download.ui.util.DownloadListLauncher;
import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;
import event.EventMessage;
import event.EventBus;
import app.util.activity.ActivityHelper;
import util.ClipboardUtils;
import utils.StorageUtils;
import app.util.ui.FileNameUtil;
import utils.FileSizeUtils;
import app.widget.dialog.BottomDialog;
import downloader.core.task.DownloadQueue;
import downloader.core.task.DownloadRequest;
import app.bus.OnEvent;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.calnevia.browser.downloadprovider.settings.DownloadPathSettingActivity;

import pure.lite.browser.R;

/**
 * Each call to showBottomDialog or startDownloadDirectly overwrites all the fields below, so one
 * instance holds the state of only the latest download.
 */
public class WebDownloadDialog {

    public final Context context;

    /**
     * Picks the night background and text colours in showBottomDialog and is passed on to the path
     * settings screen and the download list.
     */
    public final boolean nightMode;


    /**
     * This and the view fields below stay null until showBottomDialog inflates the layout;
     * startDownloadDirectly never sets them.
     */
    public BottomDialog bottomDialog;

    public View dialogView;

    public EditText fileNameEdit;

    public EditText savePathEdit;

    public TextView sizeInfoText;

    public TextView copyLinkText;

    public View downloadButton;

    public String url;

    public String referer;

    public String userAgent;

    public String mimeType;

    /**
     * Starts as the suggested or derived name, is replaced by the edited text in
     * startDownloadFromDialog, and is rewritten by startDownload to the final sanitized name.
     */
    public String fileName;

    /**
     * Set only when the content length is positive.
     */
    public String fileSizeText;

    /**
     * Re-read from settings when the sheet is built, on a path change event and again just before
     * the download starts.
     */
    public String downloadPath;

    public String targetPath;

    public WebDownloadDialog(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    /**
     * One listener serves three views, told apart by identity. A new path picked on the settings
     * screen comes back through onDownloadPathChanged, and the sheet is dismissed after a download
     * tap whether or not the external downloader took the URL.
     */
    private void onViewClicked(View view) {
        if (view == savePathEdit) {
            DownloadPathSettingActivity.launch(context, nightMode, true);
        } else if (view == downloadButton) {
            boolean useThirdDownloader = DownloadSettingsManager.getInstance().isUseThirdDownloader()
                    && ThirdDownloaderChecker.isAvailable(context);
            // intercept is tried only when the external downloader is both enabled and available;
            // if it returns false the built-in queue is used instead.
            if (!useThirdDownloader || !ThirdDownloaderChecker.intercept(context, url)) {
                startDownloadFromDialog();
            }
            bottomDialog.dismiss();
        } else if (view == copyLinkText) {
            ClipboardUtils.copyText(context, url, true);
        }
    }

    /**
     * The tapped view is not used; the list opens with the argument 0 and the current theme.
     */
    private void onSnackBarActionClicked(Activity activity, View view) {
        DownloadListLauncher.openDownloadList(activity, 0, nightMode);
    }

    // Called by the message bus; code 1027 reports a changed download path.
    @OnEvent
    public void onDownloadPathChanged(EventMessage message) {
        // Registration happens only in showBottomDialog, after savePathEdit is bound, so the field
        // exists when this runs.
        if (message.getCode() == 1027) {
            downloadPath = DownloadSettingsManager.getInstance().getDownloadPath();
            savePathEdit.setText(downloadPath);
        }
    }

    /**
     * Pairs with the register call in showBottomDialog, so the object stops receiving path events
     * once the sheet is gone.
     */
    private void onDialogDismissed(DialogInterface di) {
        EventBus.getInstance().unregister(this);
    }

    /**
     * The name comes from the edit text but the path is read from settings rather than from
     * savePathEdit, so the two agree only while onDownloadPathChanged keeps the field in sync.
     * Exceptions are printed and swallowed.
     */
    public final void startDownloadFromDialog() {
        try {
            downloadPath = DownloadSettingsManager.getInstance().getDownloadPath();
            fileName = fileNameEdit.getText().toString();
            startDownload();
            // Runs after startDownload, so the hint's isFinishing check still sees the Activity
            // before it is closed.
            if (context instanceof Activity) {
                ActivityHelper.closeActivity((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindClickListeners() {
        View.OnClickListener listener = this::onViewClicked;
        savePathEdit.setOnClickListener(listener);
        downloadButton.setOnClickListener(listener);
        copyLinkText.setOnClickListener(listener);
    }

    /**
     * The hint needs an Activity that is not finishing and notifications enabled in the download
     * settings; its action opens the download list.
     */
    public final void showDownloadHint() {
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        if (activity.isFinishing() || !DownloadSettingsManager.getInstance().isNotificationEnabled()) {
            return;
        }

        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.snack_bar_anchor_stub), R.string.download_hint_add_task, Snackbar.LENGTH_SHORT);
        snackbar.setAction(R.string.download_hint_click_view, view -> onSnackBarActionClicked(activity, view));
        snackbar.show();
    }

    /**
     * When the always-ask setting is on, the user confirms in a dialog. Otherwise the download
     * starts with no UI. Exceptions are printed and not rethrown.
     */
    public void showDialog(String url,
                                  String referer,
                                  String userAgent,
                                  String contentDisposition,
                                  String contentType,
                                  long size,
                                  String mimeType,
                                  String filename) {
        try {
            if (DownloadSettingsManager.getInstance().isAlwaysAsk()) {
                showBottomDialog(url, referer, userAgent, contentDisposition, contentType, size, mimeType, filename);
            } else {
                startDownloadDirectly(url, referer, userAgent, contentDisposition, contentType, size, mimeType, filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * contentDisposition and contentType are only used to derive a file name.
     */
    public final void showBottomDialog(String url, String referer, String userAgent, String contentDisposition, String contentType, long contentLength, String mimeType, String defaultFilename) {
        try {
            dialogView = LayoutInflater.from(context).inflate(R.layout.view_web_download, null);
            fileNameEdit = dialogView.findViewById(R.id.filename);
            savePathEdit = dialogView.findViewById(R.id.savepath);
            sizeInfoText = dialogView.findViewById(R.id.size_info);
            downloadButton = dialogView.findViewById(R.id.download);
            copyLinkText = dialogView.findViewById(R.id.download_copy_link);

            if (nightMode) {
                dialogView.setBackgroundResource(R.drawable.bg_bottom_dialog_shape_night);
                int nightTextColor = ContextCompat.getColor(context, R.color.default_text_color_night);
                fileNameEdit.setTextColor(nightTextColor);
                savePathEdit.setTextColor(nightTextColor);
                copyLinkText.setTextColor(nightTextColor);
                ((TextView) dialogView.findViewById(R.id.hint_download_filename)).setTextColor(nightTextColor);
                ((TextView) dialogView.findViewById(R.id.hint_download_savepath)).setTextColor(nightTextColor);
            }

            // A disabled field ignores taps, so the path settings screen cannot be opened from the
            // sheet.
            if (StorageUtils.isPathLocked()) {
                savePathEdit.setEnabled(false);
            }

            // 使用 dialogView 创建对话框
            bottomDialog = new BottomDialog(context, R.style.BottomViewTheme_Default, dialogView);

            // Listeners and bus registration come after every view field is bound, because
            // onViewClicked and onDownloadPathChanged dereference them.
            bindClickListeners();
            EventBus.getInstance().register(this);

            this.url = url;
            this.referer = referer;
            this.userAgent = userAgent;
            this.mimeType = mimeType;

            // A null or empty suggested name is replaced by one derived from the URL, disposition
            // and content type.
            if (TextUtils.isEmpty(defaultFilename)) {
                this.fileName = DownloadPathHelper.buildFileName(url, contentDisposition, contentType);
            } else {
                this.fileName = defaultFilename;
            }
            downloadPath = DownloadSettingsManager.getInstance().getDownloadPath();

            // A length of 0 or -1 leaves the size row as the layout defines it; for a positive
            // length the row shows the download_size text followed by the formatted size.
            if (contentLength > 0) {
                fileSizeText = FileSizeUtils.formatSize(context, contentLength);
                sizeInfoText.setVisibility(View.VISIBLE);
                sizeInfoText.setText(context.getString(R.string.download_size) + fileSizeText);
            }

            fileNameEdit.setText(fileName);
            savePathEdit.setText(downloadPath);
            bottomDialog.show();
            // The dismiss listener is what unregisters from EventBus; if an exception is thrown
            // earlier in this method, that listener is never attached.
            bottomDialog.setOnDismissListener(this::onDialogDismissed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the same fields as showBottomDialog without touching any views. This is safe because
     * startDownload reads only fields.
     */
    public final void startDownloadDirectly(String url,
                                       String referer,
                                       String userAgent,
                                       String contentDisposition,
                                       String contentType,
                                       long contentLength,
                                       String mimeType,
                                       String defaultFilename) {
        this.url = url;
        this.referer = referer;
        this.userAgent = userAgent;
        this.mimeType = mimeType;

        // Same naming rule as the sheet: a null or empty suggestion is replaced by a name built
        // from the URL, content disposition and content type.
        if (TextUtils.isEmpty(defaultFilename)) {
            this.fileName = DownloadPathHelper.buildFileName(url, contentDisposition, contentType);
        } else {
            this.fileName = defaultFilename;
        }

        downloadPath = DownloadSettingsManager.getInstance().getDownloadPath();

        boolean useThirdDownloader = DownloadSettingsManager.getInstance().isUseThirdDownloader()
                && ThirdDownloaderChecker.isAvailable(context);
        if (!useThirdDownloader || !ThirdDownloaderChecker.intercept(context, this.url)) {
            startDownload();
        }
    }

    public final void startDownload() {
        // The suffix check is case-sensitive: "clip.m3u8" becomes "clip.mp4" and the request is
        // flagged as m3u8, while "CLIP.M3U8" keeps its name and the flag stays false.
        boolean M3U8 = fileName.endsWith(".m3u8") || fileName.endsWith(".m3u");
        if (M3U8) {
            fileName = FileNameUtil.stripExtension(fileName) + ".mp4";
        }

        // Sanitizing comes after the rename, so the cleaned name is the one used for the target path.
        fileName = FileNameUtil.sanitizeFileName(fileName);
        // The target path joins the current download path with the final name, so both must be set
        // before this call.
        targetPath = DownloadPathHelper.buildTargetPath(downloadPath, fileName);

        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setM3u8(M3U8);
        request.setTargetPath(targetPath);
        request.setDownloadPath(downloadPath);
        request.setReferer(referer);
        request.setUserAgent(userAgent);
        request.setMimeType(mimeType);

        // The hint is shown only after the request is queued.
        DownloadQueue.getInstance().enqueue(request);
        showDownloadHint();
    }

}
