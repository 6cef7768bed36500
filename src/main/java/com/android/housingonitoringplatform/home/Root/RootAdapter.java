/*
 * Generic BaseAdapter base that owns the item list and refreshes after each replace, clear,
 * append, insert or remove. It caches child views per row through getH. For lists of Maps it also
 * tracks one open item in temp, setting the "open" key either as a toggle (updateItem) or as a
 * radio-style choice (updateLR). Subclasses supply getView and read fromType and the click
 * listeners.
 */
package com.android.housingonitoringplatform.home.Root;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.android.housingonitoringplatform.home.Utils.ResultUitl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class RootAdapter<T> extends BaseAdapter {
    private List<T> mData;
    /**
     * Index of the item currently flagged open, or -1 when none is.
     */
    protected int temp=-1;
    protected onIClick monIClick;
    protected onLongIClick monLongIClick;
    protected static final String OPENKEY = "open";
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected int fromType = 0;

    public RootAdapter(Context context, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so the mutating calls have a list to work on.
        if (data != null)
            mData = data;
        else
            mData = new ArrayList<>();
    }

    public List<T> getData() {
        return mData;
    }

    public RootAdapter(Context context, T[] data) {
        // Arrays.asList gives a fixed-size list. On data passed this way, clear, updateData,
        // appendData, addDataInFirst, addDataInLast and deleteItem throw
        // UnsupportedOperationException.
        this(context, Arrays.asList(data));
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void updateData(List<T> data) {
        clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        if (mData == null || mData.size() <= 0)
            return;
        mData.clear();
        notifyDataSetChanged();
    }

    public void setData(T[] data) {
        setData(Arrays.asList(data));
    }

    public String getData(Map data, String key) {
        return ResultUitl.getData(data, key);
    }
    /**
     * 更新item
     */
    public void updateItem(int pos, boolean isSame) {
        // Items must be Maps. With nothing open yet, pos is opened: with temp -1 and pos 3, item 3
        // opens and temp becomes 3.
        if (temp < 0) {
            Map d = (Map) getData().get(pos);
            d.put(OPENKEY, true);
            getData().set(pos, (T) d);
        } else if (temp == pos) {
            // Tapping the open item again flips its flag only when isSame is true; otherwise
            // nothing changes.
            if (isSame) {
                Map item = (Map) getData().get(pos);
                boolean op = (boolean) item.get(OPENKEY);
                if (op) {
                    op = false;
                } else
                    op = true;
                item.put(OPENKEY, op);
                getData().set(pos, (T)item);
            }
        } else {
            // Another item was open, so the flag moves: temp's item is set false and pos's item is
            // set true.
            Map t = (Map) getData().get(temp);
            t.put(OPENKEY, false);
            getData().set(temp, (T)t);
            Map p = (Map) getData().get(pos);
            p.put(OPENKEY, true);
            getData().set(pos, (T)p);
        }
        notifyDataSetChanged();
        // temp is set after the refresh in every branch, so the next call compares against this
        // pos.
        temp = pos;
    }

    /**
     * 类似RadioButton效果
     */
    public void updateLR(int pos, boolean isSame) {
        // The first call sets pos to isSame and records it in temp even when isSame is false.
        if (temp < 0) {
            Map d = (Map)getData().get(pos);
            d.put(OPENKEY, isSame);
            getData().set(pos, (T)d);
            temp = pos;
        } else if (temp != pos && isSame) {
            Map t = (Map) getData().get(temp);
            t.put(OPENKEY, false);
            getData().set(temp, (T)t);
            Map p = (Map)getData().get(pos);
            p.put(OPENKEY, true);
            getData().set(pos, (T)p);
            temp = pos;
        } else if (temp == pos && !isSame) {
            Map p = (Map)getData().get(pos);
            p.put(OPENKEY, false);
            getData().set(pos, (T)p);
            temp = -1;
        }
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addDataInFirst(T data) {
        mData.add(0, data);
        notifyDataSetChanged();
    }

    public void addDataInLast(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void appendData(T[] data) {
        appendData(Arrays.asList(data));
    }

    public void deleteItem(int pos) {
        if (mData == null || mData.size() <= 0)
            return;
        mData.remove(pos);
        notifyDataSetChanged();
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    protected final LayoutInflater getInflater() {
        return mInflater;
    }

    protected Context getContext() {
        return mContext;
    }

    protected final Resources getResources() {
        return getContext().getResources();
    }

    protected final String getString(int strId) {
        return getResources().getString(strId);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Child views are cached in a SparseArray stored as the row view's tag, so findViewById runs
     * once per id and row. The tag must hold nothing else, or the cast fails.
     */
    protected <T extends View> T getH(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    protected View getV(int layoutId) {
        // Inflated without a parent, so the layout_ attributes of the layout's root are not
        // applied.
        return mInflater.inflate(layoutId, null);
    }


    public void setOnClick(onIClick monIClick) {
        this.monIClick = monIClick;
    }

    public void setLongOnClick(onLongIClick monLongIClick) {
        this.monLongIClick = monLongIClick;
    }


    public interface onIClick {
        void onClick(Map data, int pos);
    }

    public interface onLongIClick {
        void onLongClick(Map data, int pos);
    }


}
