/*
 * Base class for the data source of a paged view. Subclasses supply the page count and say whether
 * a page view belongs to an item object. By default each page has a width factor of 1.0, no title
 * and no saved state. Update calls that take a ViewGroup pass straight on to the older View-typed
 * hooks, which do nothing unless a subclass overrides them.
 */
package app.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter
{
	/**
	 * Observers added through registerDataSetObserver are kept here. The field is public, so
	 * notifying them, for example with notifyChanged, is left to callers or subclasses.
	 */
	public final DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	public abstract boolean isViewFromObject(View itemGroup,Object item);

    public float getPageWidth(int position)
	{
		return 1.0f;
	}

    public CharSequence getPageTitle(int position)
	{
		return null;
	}

    public Parcelable saveState()
	{
		return null;
	}

    public void restoreState(Parcelable savedState,ClassLoader classLoader)
	{}

    public int getItemPosition(Object object)
	{
		return -1;
	}

    public void registerDataSetObserver(DataSetObserver observer)
	{
		observable.registerObserver(observer);
	}

    public void unregisterDataSetObserver(DataSetObserver observer)
	{
		observable.unregisterObserver(observer);
	}

    public void setViewPagerObserver(DataSetObserver observer)
	{
		synchronized (this)
		{}
	}

    /**
     * startUpdate, destroyItemGroup and finishUpdate each forward the container unchanged. A
     * subclass may therefore override either the ViewGroup form or the View form of these hooks.
     */
    public void startUpdate(ViewGroup itemContainer)
	{
		startUpdateView(itemContainer);
	}

    public Object instantiateItem(ViewGroup itemGroup,int itemPosition)
	{
		instantiateItem((View) itemGroup,itemPosition);
		throw null;
	}

    public void destroyItemGroup(ViewGroup itemGroup,int itemPosition,Object item)
	{
		destroyItemView(itemGroup,itemPosition,item);
	}

    public void finishUpdate(ViewGroup itemGroup)
	{
		finishUpdateView(itemGroup);
	}

    @Deprecated
	public void startUpdateView(View itemView)
	{}

    @Deprecated
	public Object instantiateItem(View itemView,int itemPosition)
	{
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

    @Deprecated
	public void destroyItemView(View itemView,int itemPosition,Object item)
	{}

    @Deprecated
	public void destroyItem(View itemView,int itemPosition,Object item)
	{
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

    @Deprecated
	public void finishUpdateView(View itemView)
	{}


    public void destroyItem(ViewGroup itemGroup,int itemPosition,Object item)
	{
		destroyItem((View) itemGroup,itemPosition,item);
		throw null;
	}
}
