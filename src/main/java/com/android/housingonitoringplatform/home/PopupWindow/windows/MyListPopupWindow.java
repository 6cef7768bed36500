/*
 * Shows a full-screen, focusable pop-up list of the "name" values from a list of maps and prints
 * the tapped row's map to standard output.
 */
package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.android.housingonitoringplatform.home.R;

import java.util.List;

public class MyListPopupWindow {
    Context context;
    PopupWindow popupWindow;
    EditText pop_passwrod;
    /**
     * Kept on the instance, while the click handler uses the captured final parameter instead.
     */
    List arraylist;
    /**
     * A void method, so callers run it explicitly after new; the window is built and shown only
     * while popupWindow is null, and later calls only replace context and arraylist.
     */
    public void  MyListPopupWindow(Context mcontext, final List arraylist){
        this.context = mcontext;
        this.arraylist = arraylist;
        if (popupWindow == null){
            View view = LayoutInflater.from(mcontext).inflate(R.layout.popupwindow_mylist,null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            // Shown centred and 50 px above centre, before the list adapter is attached.
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, -50);
            popupWindow.update();

            ListView list=(ListView)view.findViewById(R.id.list);
            // SimpleAdapter copies each row's "name" value into name_tv, so the list must hold Map
            // objects with that key.
            SimpleAdapter adapter=new SimpleAdapter(context,
                    arraylist, R.layout.itme_bind_relationship, new String[]{"name"},
                    new int[]{R.id.name_tv});
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    System.out.println(arraylist.get(position).toString());
                }
            });
        }
    }
}
