/*
 * Shows notice messages in corporate_message_item rows, with the title, an image, the read count
 * and the publish time. getView reuses a recycled row together with its handler holder. The holder
 * looks up the four views once, when the row is first inflated, and is kept in the row's tag.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BgImageViewAware;
import com.android.housingonitoringplatform.home.Bean.GovNoticMessageBean;
import com.android.housingonitoringplatform.home.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class GovNoticMessageAdapter extends BaseAdapter {

    /**
     * Only the reference is stored, so the adapter always reflects the caller's current list.
     */
    private List<GovNoticMessageBean.ContentBean.MessageBean> noticmessageList;
    private LayoutInflater inflater;

    public GovNoticMessageAdapter(Context context, List<GovNoticMessageBean.ContentBean.MessageBean> noticmessageList) {
        this.noticmessageList = noticmessageList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return noticmessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticmessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        handler myHandler;
        // A new row gets a fresh holder stored as its tag. A recycled row reads that holder back,
        // which avoids repeated view lookups.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.corporate_message_item, null);
            myHandler = new handler(convertView);
            convertView.setTag(myHandler);
        }else {
            myHandler = (handler) convertView.getTag();
        }
        GovNoticMessageBean.ContentBean.MessageBean msgBean = noticmessageList.get(position);

            myHandler.title_tv.setText(msgBean.getTitle());
            // The image is loaded into the logo view wrapped in BgImageViewAware rather than into
            // the ImageView directly.
            ImageLoader.getInstance().displayImage(msgBean.getImgUrl(),new BgImageViewAware(myHandler.logo_iv));
            myHandler.count_tv.setText("阅读量：" + msgBean.getVisitCount());
            // A new formatter is built for each row, using year, month and day followed by 24-hour
            // time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // publisherTime must be a numeric string. It is parsed as a millisecond timestamp, and
            // a non-numeric value makes Long.valueOf throw NumberFormatException.
            myHandler.time_tv.setText(formatter.format(Long.valueOf(msgBean.getPublisherTime())));

        return convertView;
    }

    /**
     * Holder for one row's views. It is created once per inflated row and reused through the row's
     * tag.
     */
    public class handler{
        public TextView title_tv, count_tv, time_tv;
        public ImageView logo_iv;

        public handler(View view){
            title_tv = (TextView)view.findViewById(R.id.title_tv);
            count_tv = (TextView)view.findViewById(R.id.count_tv);
            logo_iv = (ImageView)view.findViewById(R.id.logo_iv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

}
