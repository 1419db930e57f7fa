/*
 * Base list adapter that reads the display size once at construction and derives an icon width and
 * a scale factor from it for subclasses to size rows with. A list view and a
 * LoadMoreScrollListener are attached afterwards through the setters. getView(long) needs both of
 * them, and uses the listener's hidden count to map visible children back to adapter positions.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Sysgetter;

/**
 * Adapter基类
 * 
 */
public abstract class AbsBaseAdapter  extends BaseAdapter{
    
	protected Context mContext = null;
    protected LoadMoreScrollListener scrollListener = null;
    protected AbsListView listView = null;
    protected SDKDrawableUtil util = null;
    protected int width = -1;
    protected int height = -1;
    protected int iconWidth = 72;
    protected float scale;
    
    public AbsBaseAdapter(Context context){
        this.mContext = context;
        util = SDKDrawableUtil.getInstance(mContext);
        DisplayMetrics dm =  Sysgetter.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Both getIconWidth and getScale read width and height, so those two fields must be
		// assigned first.
		iconWidth = getIconWidth();
        scale = getScale();
    }
    
    public void setListView(final AbsListView listView){
        this.listView = listView;
    }
    
    public void setListener(final LoadMoreScrollListener listener){
        this.scrollListener = listener;
    }
    
    public void setListView(final AbsListView listView, final LoadMoreScrollListener listener){
        this.listView = listView;
        this.scrollListener = listener;
    }
    
    /**
     * Child i of the list sits at adapter position hideCount + i, so its id is looked up there and
     * compared. With hideCount 5, the third child (i = 2) is checked against getItemId(7). Returns
     * null when either collaborator is unset, when no visible child matches, or when the lookup
     * throws.
     */
    protected View getView(final long id){
        if(scrollListener == null || listView == null) return null;
        
        int hideCount = scrollListener.getHideCount();
        View oldView = null;
        try{
            int i = 0;
            while(listView != null && i < listView.getChildCount()){
                oldView = listView.getChildAt(i);
                long oldId = getItemId(hideCount + i);
                if(oldId == id) return oldView;
                i ++;
            }
        }catch(Exception ex){
            Logger.printStackTrace(ex);
        }
        return null;
    }
    
    /**
     * Scales the given width by the screen's shorter side: 1000 or more keeps it, 720 to 999 gives
     * 60 percent, and anything smaller gives 40 percent. On a 720x1280 portrait screen, 300
     * becomes 180. Multiplying before dividing keeps integer precision.
     */
    protected int adapterWidth(final int width){
		if(this.width < this.height){//竖屏
			if(this.width >= 1000){
				return width * 10/10; 
			}else if(this.width >= 720 && this.width < 1000){
				return width * 60/100; 
			}else {
				return width * 40/100;
			}
		}else{//横屏
			if(this.height >= 1000){
				return width * 10/10; 
			}else if(this.height >= 720 && this.height < 1000){
				return width * 60/100; 
			}else {
				return width * 40/100;
			}
		}
	}
	
	/**
	 * The tiers use the width alone, whatever the orientation.
	 */
	protected int getIconWidth(){
		int iconWidth = 72;
		if(this.width <= 320){
			iconWidth = 60;
		}else if(this.width <= 480){
			iconWidth = 84;
		}else{
			iconWidth = 108;
		}
		return iconWidth;
	}
	
	/**
	 * Uses the same shorter-side tiers as adapterWidth, but landscape uses the lower values 0.8,
	 * 0.5 and 0.3. The result is also stored in the scale field.
	 */
	protected float getScale(){
        if(width < height){//竖屏
            if(this.width >= 1000){
                scale = 1.0f; 
            }else if(this.width >= 720 && this.width < 1000){
                scale = 0.6f; 
            }else {
                scale = 0.4f;
            }
        }else{//横屏
            if(this.height >= 1000){
                scale = 0.8f;
            }else if(this.height >= 720 && this.height < 1000){
                scale = 0.5f;
            }else {
                scale = 0.3f;
            }
        }
        return scale;
    }
}
