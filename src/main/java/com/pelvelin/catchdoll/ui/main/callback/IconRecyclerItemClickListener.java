/*
 * Single-method callback that hands the clicked item's position to its implementer.
 */
package com.pelvelin.catchdoll.ui.main.callback;

public interface IconRecyclerItemClickListener {
    void onIconRecyclerItemClickListener(int position);
}
