/*
 * Wraps the article list so that the adapter sees half as many rows while images are shown, while
 * get still reaches every index of the wrapped list.
 */
package com.sellaren.amazingbodyfacts;

import com.sellaren.amazingbodyfacts.AppStateHolder.ApplicationStatePersistor;

import java.util.ArrayList;

public class HalfSizeArraylist<E> extends ArrayList {
    ArrayList<E> mArrayList;

    HalfSizeArraylist(ArrayList<E> articlesListMainActivity) {
        mArrayList = articlesListMainActivity;
    }

    @Override
    public E get(int index) {
        return mArrayList.get(index);
    }

    @Override
    public int size() {
        // For example, 11 items report 5 rows, because integer division drops the remainder.
        return ApplicationStatePersistor.hideImages ? mArrayList.size() : (mArrayList.size() / 2);
    }
}
