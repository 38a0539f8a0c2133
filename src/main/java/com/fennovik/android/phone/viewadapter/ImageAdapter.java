/*
 * Feeds a Gallery with guide images that repeat endlessly: the count is Integer.MAX_VALUE, and
 * getItem and getView map each position onto dataList by position % dataSize. Each dataList
 * element is an Integer resource id that also keys the host ImageGuideActivity's bitmapCache. On a
 * cache miss, getView shows a placeholder and starts a LoadImageTask. That task decodes the
 * resource in the background, caches it and posts the view and bitmap to ImageHandler, which
 * updates the view on the main thread.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.ImageGuideActivity;

import java.util.HashMap;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    
    private List dataList;
    private int dataSize; 
    private int lastLoaded = 0;
    /**
     * Bound to the main looper, so results from LoadImageTask are applied to views on the UI
     * thread.
     */
    Handler handler  = new ImageHandler(this);
    Context context;
    
    ImageAdapter self;
    
    /**
     * Static, so it holds the last position passed to getItemId by any instance of this class.
     */
    private static int lastPosition = 0;

    public ImageAdapter(Context context,List dataList) {
        this.context = context;
        this.self = this;
        // dataSize is read once here, and dataList must be non-empty because positions are taken
        // modulo this value.
        this.dataSize = dataList.size();
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // 无限循环滚动
        return Integer.MAX_VALUE; 
    }

    @Override
    public Object getItem(int position) {
        
        // Example: with 3 images, position 7 gives 7 % 3 = 1, the second element, so any position
        // in the huge range lands on a valid index.
        return dataList.get(position%dataSize); 
    }

    @Override
    public long getItemId(int position) {
        
        lastPosition = position;
        return position; 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ImageView imageView;
        
        Bitmap bitmap = null;
        
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.bi, null);
            
            convertView.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

            bitmap = (Bitmap) ((ImageGuideActivity)context).bitmapCache
                    .get(dataList.get(position % dataSize));

            if (bitmap == null) 
            {
                // The placeholder stored under "background_first_load" stays until the task
                // finishes; the element is cast to Integer because decodeResource takes it as a
                // resource id.
                bitmap = (Bitmap) ((ImageGuideActivity)context).bitmapCache
                        .get("background_first_load");
                LoadImageTask loadImageTask = new LoadImageTask(this,
                        convertView);
                loadImageTask.execute(new Integer[] { (Integer)dataList
                        .get(position % dataSize) });
            }
          
            
            convertView.setTag(bitmap);
        } else {
            // A reused view shows the bitmap held in its tag, which ImageHandler replaces when a
            // load started for that view completes.
            bitmap = (Bitmap)convertView.getTag();
        }

        
        imageView = (ImageView)convertView.findViewById(R.id.ip);
        imageView.setImageBitmap(bitmap);
            
        imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 适应全屏
            
        ((ImageGuideActivity)context).refreshGallery();
       
        return convertView;
    }


    /** Shows a loaded image in the view it was loaded for. */
    static final class ImageHandler extends Handler {
        private final ImageAdapter adapter;

        ImageHandler(ImageAdapter adapter) {
            super(Looper.getMainLooper());
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            View view = (View) msg.obj;
            Bitmap bitmap = msg.getData().getParcelable("bitmap");
            // The tag is updated as well, so the view shows the loaded bitmap again when the
            // Gallery reuses it.
            view.setTag(bitmap);
            ((ImageView) view.findViewById(R.id.ip)).setImageBitmap(bitmap);
        }
    }

    /** Decodes one guide image off the UI thread, caches it and hands it to the handler. */
    static final class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
        private final ImageAdapter adapter;
        private final View view;
        private Integer imageId;

        LoadImageTask(ImageAdapter adapter, View view) {
            this.adapter = adapter;
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(Integer... ids) {
            imageId = ids[0];
            // Runs off the UI thread; imageId is kept so that onPostExecute can use it as the
            // cache key.
            return BitmapFactory.decodeResource(adapter.context.getResources(), imageId);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            HashMap cache = ((ImageGuideActivity) adapter.context).bitmapCache;
            // The bitmap is cached before the message is sent, so a view inflated later for the
            // same id finds it and starts no new task.
            if (cache != null)
                cache.put(imageId, bitmap);
            Message msg = adapter.handler.obtainMessage(0, view);
            msg.getData().putParcelable("bitmap", bitmap);
            adapter.handler.sendMessage(msg);
        }
    }
}
