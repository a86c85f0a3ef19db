/*
 * Gathers a web download's URL, referer, user agent, MIME type, file name and save directory, then
 * either shows a bottom sheet to confirm it or queues it at once, as the confirm-before-download
 * setting decides. showBottomDialog builds the sheet, fills its fields, binds clicks and registers
 * on the event bus so a path change can refresh the path field; dismissing the sheet unregisters.
 * Both routes store their data in the shared fields and, unless the download check intercepts,
 * reach enqueueTask, which turns those fields into a DownloadRequest. enqueueTask then may show a
 * snackbar, so url, fileName and savePath must be set before it runs.
 */
package app.download.ui;

import app.download.ui.settings.DownloadSettings;
import app.download.ui.util.DownloadGuard;
import app.download.ui.util.DownloadListLauncher;
import app.download.ui.util.DownloadPathHelper;
import app.util.activity.ActivityHelper;
import event.EventMessage;
import event.EventBus;
import util.ClipboardUtils;
import app.util.ui.FileNameUtil;
import utils.FileSizeUtils;
import utils.StorageUtils;
import app.widget.dialog.BottomDialog;
import app.bus.OnEvent;
import downloader.core.task.DownloadQueue;
import downloader.core.task.DownloadRequest;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.vs.browser.downloadprovider.settings.DownloadPathSettingActivity;

public class WebDownloadDialog {

    public final Context context;

    public EditText savePathInput;
    public EditText fileNameInput;
    public View downloadButton;
    public TextView sizeInfo;
    public TextView copyLinkButton;
    public View contentView;

    /**
     * Written by showBottomDialog or downloadDirectly and read later by enqueueTask; fileName and
     * targetPath may be rewritten there for playlist downloads.
     */
    public String fileName;
    public String savePath;
    public String targetPath;
    public String mimeType;
    public String sizeText;
    public String url;
    public String referer;
    public String userAgent;
    public BottomDialog bottomDialog;
    /**
     * Also passed on to the path settings screen and the download list so they open in the
     * matching theme.
     */
    public final boolean nightMode;

    public WebDownloadDialog(Context context, boolean nightMode){
        this.context = context;
        this.nightMode = nightMode;
    }

    /**
     * One listener shared by three views, dispatched by comparing the clicked view's identity.
     */
    private void handleClick(View view) {
        if (view == savePathInput) {
            // The chosen path comes back through onDownloadPathChanged, not as a result of this
            // call.
            DownloadPathSettingActivity.start(context,nightMode, true);
        }
        //下载
        else if (view == downloadButton){
            // 开启检查且检查生效时，由拦截结果决定是否开始下载
            boolean intercepted = DownloadSettings.getInstance().isDownloadCheckEnabled() &&
                    DownloadGuard.isActive( context ) &&
                        DownloadGuard.intercept( context, url );
            // The && chain short-circuits, so intercept runs only when the check setting is on and
            // the guard is active; otherwise intercepted is false and the download starts.
            if (!intercepted){
                startDownload();
            }
            // The sheet closes whether or not the download started, which also fires onDismiss and
            // unregisters from the event bus.
            bottomDialog.dismiss();
        }
        // 复制链接地址
        else if (view == copyLinkButton){
            ClipboardUtils.copyText(context, url, true);
        }
    }

    private void openDownloadList(Activity activity, View view) {
        DownloadListLauncher.open(activity, 0, nightMode);
    }

    /**
     * Pairs with the register call in showBottomDialog; without it the dialog would keep receiving
     * path events after closing.
     */
    private void onDismiss(DialogInterface dialog) {
        // 移除下载路径变更监听器
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击下载按钮
     */
    public final void startDownload(){
        try {
            // The path is read again from settings rather than from savePathInput, while the name
            // is taken from the input so user edits apply; fileNameInput exists only after
            // showBottomDialog.
            this.savePath = DownloadSettings.getInstance().getDownloadPath();
            this.fileName = fileNameInput.getText().toString();
            enqueueTask();

            // Only an Activity context is notified; other contexts skip this step.
            if( context instanceof android.app.Activity){
                ActivityHelper.onDownloadStarted( (Activity) context );
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 绑定各个View点击事件
     */
    public final void bindClickListeners(){

        View.OnClickListener listener = this::handleClick;

        savePathInput.setOnClickListener(listener);
        downloadButton.setOnClickListener(listener);
        copyLinkButton.setOnClickListener(listener);
    }

    /**
     * 添加任务成功后显示信息
     */
    public final void showDownloadHint() {

        // With a non-Activity context no hint is shown, since a snackbar needs a view inside an
        // activity.
        if( context instanceof Activity ) {

            final Activity activity = (Activity) context;
            // A finishing activity cannot host the snackbar, and the user can turn the hint off in
            // settings.
            if (activity.isFinishing()) {
                return;
            }
            if( !DownloadSettings.getInstance().isShowAddTaskHint() ){
                return;
            }

            // 创建SnackBar
            Snackbar snackbar = Snackbar.make(
                    activity.findViewById(Ids.snack_bar_anchor_stub),
                    Strings.download_hint_add_task,
                    Snackbar.LENGTH_SHORT
            );
            // The snackbar action opens the download list from the same activity.
            snackbar.setAction(Strings.download_hint_click_view, (view) -> openDownloadList(activity, view));
            // 显示SnackBar
            snackbar.show();
        }
    }

    /**
     * 显示下载选项
     */
    public void showDialog(String url, String referer, String userAgent,
                           String contentDisposition, String contentType, long contentLength,
                           String fileType, String filename) {

        try {

            // Confirmation on shows the editable sheet; off queues the download with the guessed
            // name and current path.
            if( DownloadSettings.getInstance().isConfirmBeforeDownload() ) {
                // 底部弹窗
                showBottomDialog(url, referer, userAgent, contentDisposition, contentType, contentLength, fileType, filename);
            }
            else{
                // 直接开始下载
                downloadDirectly(url, referer, userAgent, contentDisposition, contentType, contentLength, fileType, filename);
            }
        }
        catch (Exception e){
            // Failures are only printed, so the user sees nothing when either route throws.
            e.printStackTrace();
        }
    }

    /**
     * 显示底部弹窗
     */
    public final void showBottomDialog(String url, String referer, String userAgent,
                           String contentDisposition, String contentType, long contentLength,
                           String fileType, String filename){

        try {
            // 初始化布局View
            contentView = LayoutInflater.from(context).inflate(Layouts.view_web_download, null);
            // These lookups must finish before the night-mode colouring and bindClickListeners,
            // which use the fields.
            fileNameInput = contentView.findViewById(Ids.filename);
            savePathInput = contentView.findViewById(Ids.savepath);
            sizeInfo = contentView.findViewById(Ids.size_info);
            downloadButton = contentView.findViewById(Ids.download);
            copyLinkButton = contentView.findViewById(Ids.download_copy_link);
            // Night mode swaps the background and gives inputs, the copy button and both hint
            // labels one night text colour.
            if( nightMode ){
                // 夜间模式
                contentView.setBackgroundResource(Drawables.bg_bottom_dialog_shape_night);
                int textColor = ContextCompat.getColor(context,
                        Colors.default_text_color_night);

                // 输入框
                fileNameInput.setTextColor(textColor);
                savePathInput.setTextColor(textColor);
                copyLinkButton.setTextColor(textColor);

                // 提示框
                TextView hint_filename = contentView.findViewById(Ids.hint_download_filename);
                TextView hint_savepath = contentView.findViewById(Ids.hint_download_savepath);

                // 设置字体色调
                hint_filename.setTextColor(textColor);
                hint_savepath.setTextColor(textColor);
            }
            // 禁止用户修改下载路径
            if( StorageUtils.isPathLocked() ){
                // A disabled view does not deliver clicks, so the path settings screen cannot be
                // opened from this field.
                savePathInput.setEnabled(false);
            }

            // 创建弹窗
            bottomDialog = new BottomDialog(context, Styles.BottomViewTheme_Default, contentView);

            // 绑定事件
            bindClickListeners();

            // 监听下载路径变更
            EventBus.getDefault().register(this);

            // 当前下载链接
            this.url = url;
            // 当前来源
            this.referer = referer;
            // User Agent
            this.userAgent = userAgent;
            // MIME类型
            this.mimeType = fileType;

            // 文件名
            if( TextUtils.isEmpty(filename) ){
                // A null or empty supplied name falls back to a name guessed from the URL,
                // Content-Disposition and content type.
                this.fileName = DownloadPathHelper.guessFileName(url, contentDisposition, contentType);
            }
            else{
                this.fileName = filename;
            }
            // 获取路径
            this.savePath = DownloadSettings.getInstance().getDownloadPath();
            // 获取资源大小
            if( contentLength > 0 ){
                // Only a positive length is shown; 0 or a negative unknown length leaves sizeInfo
                // as the layout defines it.
                this.sizeText = FileSizeUtils.format(context, contentLength);
                sizeInfo.setVisibility(View.VISIBLE);
                sizeInfo.setText(context.getString(Strings.download_size) + sizeText);
            }
            // 显示文件名
            fileNameInput.setText(fileName);
            // 显示下载目录
            savePathInput.setText(savePath);

            // 显示底部弹窗
            bottomDialog.show();
            // The dismiss listener is what unregisters from the event bus opened a few steps
            // earlier.
            bottomDialog.setOnDismissListener(this::onDismiss);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same field setup as showBottomDialog but with no UI, so the name cannot be edited and the
     * download check runs here directly.
     */
    public final void downloadDirectly(String url, String referer, String userAgent,
                                  String contentDisposition, String contentType, long contentLength,
                                  String fileType, String filename){

        // 当前下载链接
        this.url = url;
        // 当前来源
        this.referer = referer;
        // User Agent
        this.userAgent = userAgent;
        // MIME类型
        this.mimeType = fileType;

        // 文件名
        if( TextUtils.isEmpty(filename) ){
            this.fileName = DownloadPathHelper.guessFileName(url, contentDisposition, contentType);
        }
        else{
            this.fileName = filename;
        }
        // 获取路径
        this.savePath = DownloadSettings.getInstance().getDownloadPath();

        boolean intercepted = DownloadSettings.getInstance().isDownloadCheckEnabled() &&
                DownloadGuard.isActive( context ) &&
                DownloadGuard.intercept( context, this.url );
        if (!intercepted){
            // enqueueTask shows the added-task hint itself, so nothing more is needed here.
            enqueueTask();
        }
    }

    /**
     * 添加下载任务
     */
    public final void enqueueTask(){

        // The match is case-sensitive: "clip.m3u8" sets hls and becomes the name with its
        // extension removed plus ".mp4", while "clip.M3U8" is left unchanged and hls stays false.
        boolean hls = fileName.endsWith( ".m3u8" ) || fileName.endsWith( ".m3u" );
        if( hls ){
            fileName = FileNameUtil.removeExtension(fileName) + ".mp4";
        }
        // Built after any rename, so the target carries the .mp4 name for playlist downloads.
        this.targetPath = DownloadPathHelper.buildTargetPath(savePath, fileName);

        DownloadRequest task = new DownloadRequest();
        task.setUrl(url);
        task.setHls(hls);
        task.setTargetPath(targetPath);
        task.setSaveDir(savePath);
        task.setReferer(referer);
        task.setUserAgent(userAgent);
        task.setMimeType(mimeType);

        // Hands the request to the shared queue; the hint below is shown right after, whatever the
        // queue then does with the task.
        DownloadQueue.getInstance().enqueue( task );

        // 添加下载任务成功后显示信息
        showDownloadHint();
    }

    /**
     * 接收下载路径变更通知
     */
    @OnEvent
    public void onDownloadPathChanged( EventMessage event ) {
        // Only events with code 1027 are handled; others are ignored. The new path is read from
        // settings and shown in the field.
        if( event.getCode() == 1027) {
            savePath = DownloadSettings.getInstance().getDownloadPath();
            savePathInput.setText(savePath);
        }
    }
}
