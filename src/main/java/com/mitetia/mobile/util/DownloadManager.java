/*
 * Downloads one file, picked by index from Constant.list_url, into a directory given at
 * construction, and shows progress in a dialog with a cancel button. The flow starts at
 * showCustomMessage, whose confirm button opens the progress dialog and then starts a background
 * thread. The thread streams the response to disk and posts progress, finish and failure codes to
 * a Handler, which updates the bar and shows toasts. The thread and the UI share progress,
 * cancelUpdate and the dialog fields. Cancelling stops the copy loop and deletes the partial file.
 */
package com.mitetia.mobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.zqgs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadManager {
	
	// 下载中   
    private static final int DOWNLOAD = 1;   
    private static final int DOWNLOAD_FINISH = 2;   
    //文件已下载提示
    private static final int WORD_FINISH = 3; 
    //下载失败提示
    private static final int DOWNLOAD_FAIL = 4;
    
    private Context mContext;   
    // 进度条   
    private ProgressBar mProgress;   
    // 下载对话框   
    private Dialog mDownloadDialog;   
    
    //根据参数 获取集合中的下载地址
    private int index;
    //文件保存路径
    private String realPath;
    private Activity activity;

    /**
     * Written by the download thread and read by the handler on DOWNLOAD; cancelUpdate below is
     * volatile so the copy loop sees a cancel set by a UI-thread click.
     */
    private int progress;   
    // 是否取消下载   
    private volatile boolean cancelUpdate = false;        
    
    /**
     * Both are filled in by the download thread once the URL is known.
     */
    private File saveFile;
    private String filename;
    
    /**
     * index selects the entry of Constant.list_url and realPath is the target directory; the
     * context must be an Activity or the cast throws ClassCastException.
     */
    public DownloadManager(Context context,int index,String realPath) {   
        mContext = context;  
        this.index = index;
        this.realPath = realPath;
        activity = (Activity) mContext;
    }   
    
    // 显示文件下载对话框   
    private void showDownloadDialog() {   
        // 构造下载对话框   
       showCustomMessageOK("资料下载");   
        // 下载文件   
        download();   
    }
    /**  
     * 下载文件线程  
     */   
	private class downloadWordThread extends Thread {
    	@Override   
        public void run() {   
            // When external storage is not mounted the body is skipped, so no message is posted
            // and the dialog is only dismissed at the end.
            try {   
                // 判断SD卡是否已挂载   
                if (Environment.getExternalStorageState().equals(   
                		Environment.MEDIA_MOUNTED)) { 
		                	// The file name is the text after the last slash, so a URL ending in
		                	// /docs/a.pdf saves a.pdf; with no slash lastIndexOf gives -1 and the
		                	// whole string is used.
		                	String list_url=Constant.list_url.get(index);
		                	int startindex=list_url.lastIndexOf("/");
		                	filename = list_url.substring(startindex+1);
                		 // 下载文件   
                        URL url = new URL(list_url);   
                        HttpURLConnection conn = (HttpURLConnection) url   
                                .openConnection();   
                        conn.setRequestMethod("GET");  
                        //添加请求头
                        conn.setRequestProperty("Accept-Encoding", "identity");   
                        //设置字符集
                        conn.setRequestProperty("Charset", "UTF-8");  
                        //设置长连接
                        conn.setRequestProperty("Connection", "Keep-Alive");   
                        conn.connect();   
                        // 进度按固定的1MB计算
                        int length = 1024*1024;   
                        // Progress is measured against this fixed 1 MB, not the response size, so
                        // a 512 KB file reports 50 and a 3 MB file reaches 300.
                        System.out.println("---length--- "+length);
                        InputStream is = conn.getInputStream();   
                        
                        File file = new File(realPath);   
                        // mkdir creates only the last path level, so the parent of realPath must
                        // already exist.
                        if (!file.exists()) {   
                            file.mkdir();   
                        }   
                        saveFile = new File(realPath,filename);   
                        FileOutputStream fos = new FileOutputStream(saveFile);   
                        int count = 0;   
                        byte buf[] = new byte[1024];   
                        do {   
                            int numread = is.read(buf);   
                            count += numread;  
                            System.out.println("---count--- "+count);
                            // 计算进度条位置   
                            progress = (int) (((float) count / length) * 100); 
                            System.out.println("---progress--- "+progress);
                            // 更新进度   
                            mHandler.sendEmptyMessage(DOWNLOAD);   
                            // The end check follows the progress post, so the last pass sends one
                            // more DOWNLOAD; it precedes write so the -1 from end of stream never
                            // reaches fos.write.
                            if (numread <= 0) {   
                                // 下载完成   
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);   
                                break;   
                            }   
                            fos.write(buf, 0, numread);   
                            fos.flush();
                        } while (!cancelUpdate);// 点击取消就停止下载.
                        fos.close();   
                        is.close();
                        // Checked after both streams are closed, so the partly written file is
                        // deleted only once its handle is released.
                        if (cancelUpdate) {
                            // 取消下载，删除未下载完的文件
                            saveFile.delete();
                        }
                    } 
            } catch (MalformedURLException e) {   
                e.printStackTrace();   
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            } catch (IOException e) {   
                e.printStackTrace();   
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }   
            // 取消下载对话框显示   
            mDownloadDialog.dismiss();   
        }   
    };
    
    /**
     * View updates go through this Handler because the download thread posts codes instead of
     * touching the progress bar or toasts itself.
     */
    private Handler mHandler = new Handler() {   
        @Override   
        public void handleMessage(Message msg) {   
            switch (msg.what) {   
            // 正在下载   
            case DOWNLOAD:   
                // 设置进度条位置   
                mProgress.setProgress(progress);   
                break;   
             //文件已下载提示
            case DOWNLOAD_FINISH:
            // DOWNLOAD_FINISH falls through to WORD_FINISH, so a finished download shows the
            // word_true string toast.
            case WORD_FINISH:
            	Toast.makeText(mContext, R.string.word_true, Toast.LENGTH_SHORT).show();
            	break;
            case DOWNLOAD_FAIL:
            	Toast.makeText(mContext, "文件下载失败!", Toast.LENGTH_SHORT).show();
            	break;
            default:   
                break;   
            }   
        };   
    };   
    
    /**  
     * 开始下载文件  
     */   
    private void download() {   
        // 启动新线程下载文件   
    	System.out.println("下载文件      :");
        // Runs the transfer off the calling thread; mDownloadDialog and mProgress must already be
        // set, which showDownloadDialog ensures by building the dialog first.
        new downloadWordThread().start();   
    }   
    
    
    private void showCustomMessageOK(String pTitle) {   
        // Stores the dialog and its progress bar in fields that the thread dismisses and the
        // handler updates.
        mDownloadDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);   
        mDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
        mDownloadDialog.setContentView(R.layout.dialog_ok_view);   
        // 设置标题   
        TextView text = (TextView) mDownloadDialog.findViewById(R.id.dialog_title);   
        text.setText(pTitle);   
        //设置进度条
        mProgress = (ProgressBar) mDownloadDialog.findViewById(R.id.update_progress);
        // 取消按钮   
        Button btnOk = (Button) mDownloadDialog.findViewById(R.id.ok);   
        // The dialog's only button cancels: it closes the dialog and sets the flag, and the loop
        // stops after its current 1 KB block.
        btnOk.setOnClickListener(new OnClickListener() {   
            @Override   
            public void onClick(View v) {   
            	mDownloadDialog.dismiss();
                // 设置取消状态   
                cancelUpdate = true;
            }   
        });   
        mDownloadDialog.show();   
    } 
    
    /**  
     * 显示对话框  
     */   
    public void showCustomMessage(String pTitle, String pMsg) {   
    	// Public entry point: a confirm dialog whose cancel button only closes it and whose ok
    	// button closes it and starts the download.
    	final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);   
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
        dialog.setContentView(R.layout.dialog_ok_cancel_view03);   
        // 设置标题   
        TextView text = (TextView) dialog.findViewById(R.id.dialog_title);   
        text.setText(pTitle);   
        // 取消按钮   
        Button btnOk = (Button) dialog.findViewById(R.id.cancel);   
        btnOk.setOnClickListener(new OnClickListener() {   
            @Override   
            public void onClick(View v) {   
                dialog.dismiss();   
            }   
        });   
        // 确定按钮   
        btnOk = (Button) dialog.findViewById(R.id.ok);   
        // btnOk is reused for the confirm button; the cancel listener stays attached to the first
        // button.
        btnOk.setOnClickListener(new OnClickListener() {   
            @Override   
            public void onClick(View v) {   
                dialog.dismiss();   
                // 显示下载对话框   
                showDownloadDialog();   
            }   
        });   
        dialog.show();   
    }
}
