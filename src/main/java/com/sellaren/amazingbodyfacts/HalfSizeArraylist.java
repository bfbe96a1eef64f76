package com.sellaren.amazingbodyfacts;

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
        return (mArrayList.size() / 2);
    }
}
