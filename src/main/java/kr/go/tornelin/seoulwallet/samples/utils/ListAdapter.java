/*
 * An ArrayAdapter base that keeps the context and layout resource id for subclasses, which build
 * each row themselves in getView.
 */
package kr.go.tornelin.seoulwallet.samples.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ListAdapter<T> extends ArrayAdapter<T>
{
    public Context context;
    public int     resourceId;

    public ListAdapter(Context context, int resid, List<T> objects)
    {
        super(context, resid, objects);
        this.context = context;
        this.resourceId = resid;
    }

    public ListAdapter(Context context, int resid, T[] objects)
    {
        super(context, resid, objects);
        this.context = context;
        this.resourceId = resid;
    }

    public Context getContext()
    {
        return context;
    }

    public T getItem(int position)
    {
        return super.getItem(position);
    }


    /**
     * Redeclared abstract so every subclass must inflate or reuse its own row view.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public int getResourceId()
    {
        return resourceId;
    }

    /**
     * Only this field changes; subclasses must read getResourceId in getView for a new layout to
     * take effect.
     */
    public void setResourceId(int resourceId)
    {
        this.resourceId = resourceId;
    }

}
