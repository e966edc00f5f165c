/*
 * Lists match notices, each row showing the sender, creation time, title, content and an optional
 * grid of pictures. Rows reuse their views through a holder. Every bind creates a new
 * GameNoticGridvideAdapter for the row's pictures, using the shared image loader and options.
 * Tapping a picture opens ImagePagerActivity with the notice's full picture list and the tapped
 * index, so the pager starts on that image.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.ImagePagerActivity;
import com.velrelia.jspackage.customui.MyGridView;
import com.velrelia.jspackage.entity.GameNotic;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameNoticListAdapter extends BaseAdapter {
    private Context context;
    private List<GameNotic.GameNoticItem> noticItems;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public GameNoticListAdapter(Context context, List<GameNotic.GameNoticItem> noticItems,
    		ImageLoader imageLoader,DisplayImageOptions options) {
        this.context = context;
        this.noticItems = noticItems;
        this.imageLoader=imageLoader;
        this.options=options;
    }

    @Override
    public int getCount() {
        return noticItems.size();
    }

    @Override
    public Object getItem(int location) {
        return noticItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoler holer = null;
        if (convertView == null) {
            convertView=LayoutInflater.from(context).inflate(R.layout.game_notic_list_item,parent,false);
            holer = new ViewHoler();
            holer.title_text=(TextView) convertView.findViewById(R.id.title_text);
            holer.context_text=(TextView) convertView.findViewById(R.id.content_text);
            holer.author_text=(TextView) convertView.findViewById(R.id.author_text);
            holer.time_text=(TextView) convertView.findViewById(R.id.time_text);
            holer.gridview=(MyGridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(holer);
        }else{
            holer = (ViewHoler) convertView.getTag();
        }
        // The item is final so the click listener below can read it after getView returns.
        final GameNotic.GameNoticItem noticItem = noticItems.get(position);
        holer.author_text.setText(noticItem.getSender());
        
        // An empty creation time clears the time view.
        if(!TextUtils.isEmpty(noticItem.getCreateTime())){
        	holer.time_text.setText(FangyuanConst.getLastTime(noticItem.getCreateTime()));
        }else{
        	holer.time_text.setText("");
        }
        
        holer.title_text.setText(noticItem.getTitle());
        holer.context_text.setText(noticItem.getContent());
        // A notice with pictures gets a fresh grid adapter on every bind, since a recycled row's
        // grid may still hold another notice's pictures. A notice with none hides the grid with
        // GONE, so the grid takes no space.
        if(noticItem.getPicArray().length>0){
        	holer.gridview.setVisibility(View.VISIBLE);
        	GameNoticGridvideAdapter gridAdapter=new GameNoticGridvideAdapter(context, Arrays.asList(noticItem.getPicArray()), noticItem.getThumbnailPic(),imageLoader,options);
        	holer.gridview.setAdapter(gridAdapter);
        	// The listener captures this row's notice, so a recycled row gets a new listener tied
        	// to its new item.
        	holer.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        			Intent intent = new Intent(context, ImagePagerActivity.class);
        			String[] urls=noticItem.getPicArray();
        			// Copies the array into an ArrayList because putStringArrayListExtra accepts
        			// only an ArrayList of strings.
        			ArrayList<String> temp=new ArrayList<String>();
        			for(int i=0;i<urls.length;i++){
        				temp.add(urls[i]);
        			}
        			intent.putStringArrayListExtra("image_urls", temp);
        			// image_index picks the starting picture, and the thumbnail and original
        			// fields are passed along unchanged.
        			intent.putExtra("image_index", position);
        			intent.putExtra("thumbnailPic", noticItem.getThumbnailPic());
        			intent.putExtra("originalPic", noticItem.getOriginalPic());
        			context.startActivity(intent);
        		}
        	});
        }else{
        	holer.gridview.setVisibility(View.GONE);
        }
        return convertView;
    }



    static class ViewHoler {
        TextView title_text,context_text,author_text,time_text;
        MyGridView gridview;
    }

}
