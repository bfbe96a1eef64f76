/*
 * Declares one callback that takes a flag saying whether images are hidden.
 */
package com.sellaren.amazingbodyfacts;

public interface fragmentControlInterface {
    void hideImages(boolean hidden);
}
