/*
 * Backs a ListView of video files in a folder, building each row from a Vu_ItemVideoFolder with a
 * thumbnail, a name and a check mark. Rows are recycled through a ViewHolder stored as the view
 * tag, so every bind resets the image, text, check state and both click listeners for the current
 * position. Tapping the row opens Vu_StreamVideo for the item's data. Tapping the check mark
 * toggles the item's check flag, which lives in the list, not in the view.
 */
package com.obbeno.downloader.fast.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeno.downloader.fast.R;
import com.obbeno.downloader.fast.Vu_StreamVideo;
import com.obbeno.downloader.fast.Vu_VideoFolderActivity;

import java.util.ArrayList;

public class Vu_VideoFolderAdapter extends BaseAdapter {
	private ArrayList<Vu_ItemVideoFolder> arrayList;
	private Context context;
	private Vu_VideoFolderActivity videoFolderActivity;
	
	
	public Vu_VideoFolderAdapter(Vu_VideoFolderActivity videoFolderActivity,Context context,ArrayList<Vu_ItemVideoFolder> arrayList){
		this.context = context;
		this.arrayList  = arrayList;
		this.videoFolderActivity=videoFolderActivity;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return (arrayList != null) ? arrayList.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return (arrayList != null) ? arrayList.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids shift if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder saved in its tag.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
		    convertView =inflater.inflate(R.layout.vu_list_video_folder_item,null);
		    holder = new ViewHolder();
		    holder.layoutVideoItem= convertView.findViewById(R.id.layout_video_item);
		    holder.img = convertView.findViewById(R.id.fileManagerFileTypeImage);
		    holder.name=convertView.findViewById(R.id.fileManagerFileName);
		    holder.checkedTextView=convertView.findViewById(R.id.fileManagerFileMarkCheckBox);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageBitmap(arrayList.get(position).getBitmap());
		holder.name.setText(arrayList.get(position).getName());

        // The listener is replaced on every bind because it captures this call's position; a
        // recycled row would otherwise open its previous item.
        holder.layoutVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(videoFolderActivity, Vu_StreamVideo.class);
                i.putExtra("video_url", arrayList.get(position).getData());
                videoFolderActivity.startActivity(i);
            }
        });
		holder.checkedTextView.setCheckMarkDrawable(R.drawable.vu_checktextview);

		// Check state comes from the item (1 is checked, any other value unchecked) because a
		// recycled view may still show another item's state.
		if(arrayList.get(position).getCheck()==1){
			holder.checkedTextView.setChecked(true);
		}else{
			holder.checkedTextView.setChecked(false);
		}
        holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips both the widget and the stored flag together; on rebind getView reads only
                // the flag.
                if (holder.checkedTextView.isChecked() == true) {
                    holder.checkedTextView.setChecked(false);
                    arrayList.get(position).setCheck(0);
                } else {
                    holder.checkedTextView.setChecked(true);
                    arrayList.get(position).setCheck(1);
                }
            }
        });
		return convertView;
	}
	
    static class ViewHolder {
        RelativeLayout layoutVideoItem;
        TextView name;
        ImageView img;
        CheckedTextView checkedTextView;
    }
}
