/*
 * Compresses a bitmap to PNG bytes and stores them in the WebCache singleton under the given key,
 * as a Runnable so the work can be handed to another thread; a null bitmap stores nothing and any
 * exception is only printed.
 */
package app.web.resource;

import app.web.cache.WebCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

// 异步把bitmap压缩成PNG并保存到缓存。
public class BitmapSaveTask  implements  Runnable{
	public Context context;
	public String cacheKey;
	public Bitmap dw;
	
	public BitmapSaveTask(Context context, String cacheKey, Bitmap dw) {
		this.context = context;
		this.cacheKey = cacheKey;
		this.dw = dw;
	}
	@Override
	public void run() {
		try {
			if(null != dw){
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), dw);
		    	// PNG is lossless, so the quality argument 80 has no effect on the bytes produced.
		    	bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 80, baos);
			    byte[] bytes = baos.toByteArray();
			    WebCache.getInstance().putBytes(cacheKey, bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
