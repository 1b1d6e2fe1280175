// Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): load-more callback.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
