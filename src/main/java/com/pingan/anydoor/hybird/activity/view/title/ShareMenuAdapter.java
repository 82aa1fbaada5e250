/*
 * List adapter that shows each ShareItem as an icon with its description text. Each row view is
 * inflated once and tagged with a ViewHolder. Recycled rows only get a new drawable and label. The
 * flag given at construction sets the square icon size for every row: 1 uses the share size, any
 * other value uses the other size.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;

import java.util.List;

/**
 * 分享弹窗条目的适配器,将分享对象图标和分享对象描述绑定到列表项上.
 */
public class ShareMenuAdapter extends BaseAdapter {

    private Activity activity;
    private List<ShareItem> items;
    /**
     * The value 1 selects rym_share_img_share_width; any other value selects
     * rym_share_img_other_width.
     */
    private int imageStyle = -1;

    public ShareMenuAdapter(Activity activity, List<ShareItem> list, int flag) {
        items = list;
        this.activity = activity;
        this.imageStyle = flag;
    }

    public int getCount() {
        // A null list is treated as empty.
        if (items == null) return 0;
        return items.size();
    }

    public Object getItem(int position) {
        if (items == null) return null;
        // Relies on List.get, so an out-of-range position throws.
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.rym_shar_popwindow_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            int imgWidth = 0;
            //分享按钮与其它按钮的图标使用不同的正方形尺寸
            if (imageStyle == 1) {
                imgWidth = (int) activity.getResources().getDimension(R.dimen.rym_share_img_share_width);
            } else {
                imgWidth = (int) activity.getResources().getDimension(R.dimen.rym_share_img_other_width);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            params.gravity = Gravity.CENTER;
            holder.icon.setLayoutParams(params);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list at bind time, so a changed list shows up once the adapter is redrawn.
        holder.icon.setImageDrawable(items.get(position).drawable);
        holder.label.setText(items.get(position).des);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
    }

}
