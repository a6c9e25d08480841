/*
 * Shows a paged promotion news list. mainCode reads the category from the arguments, attaches an
 * endless-scroll listener and loads the first page, and updateUI replaces the list at offset 0 or
 * appends to it. offset, total and loading together gate paging: a new page is asked for only when
 * no request is pending and offset + pageSize is still below the total from the first response.
 */
package com.valvarel.ui.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvarel.R;
import com.valvarel.adapter.EndlessRecyclerListener;
import com.valvarel.adapter.PromotionNewsAdapter;
import com.valvarel.model.result.PromotionsNewsResult;
import com.valvarel.ui.base.BaseFragment;
import com.valvarel.util.base.EasyMap;
import com.valvarel.util.network.ApiClient;
import com.valvarel.util.network.HostSet;

public class PromotionFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private PromotionNewsAdapter adapter;

    /**
     * Index of the first item of the latest request; total is set only from the first page's
     * pager.
     */
    private int offset = 0;
    private int pageSize = 20;
    private int total = 0;

    /**
     * Set before every request and cleared on failure or when a page comes back with items, so an
     * empty page keeps further loads blocked.
     */
    private boolean loading = false;

    private String category = "美妆";

    /**
     * The category travels under the "title" key and is read back in mainCode; "全部" means no
     * promotion_tag filter.
     */
    public static PromotionFragment newInstance(String category){
        PromotionFragment fragment = new PromotionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadPromotions(){
        loading = true;
        EasyMap easyMap = EasyMap.callListParam(offset,pageSize);
        if(!"全部".equals(category)){
            easyMap.chainPut("promotion_tag",category);
        }
        ApiClient.getInstance(getActivity()).request(HostSet.FIND_PROMOTION_NEWS,
                PromotionsNewsResult.class,
                this,
                easyMap);
    }

    @Override
    protected View mainCode(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        category = getArguments().getString("title");

        View contentView = inflater.inflate(R.layout.fragment_home_promotion,container,false);

        recyclerView = (RecyclerView)contentView.findViewById(R.id.recycler);
        recyclerView.addOnScrollListener(new EndlessRecyclerListener(){

            @Override
            protected void onLoadMore(int currentPage) {
                // For example, with total 45, offsets 0, 20 and 40 are fetched; at offset 40, 60
                // is not below 45, so paging stops.
                if(!loading&&offset+pageSize<total){
                    offset+=pageSize;
                    loadPromotions();
                }
            }

            @Override
            protected void onScrollMoved(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        loadPromotions();

        return contentView;
    }

    @Override
    public void updateUI(Object model, int id, int status) {
        if(HostSet.FIND_PROMOTION_NEWS.getCode()==id){
            if(status==1){

                PromotionsNewsResult result = (PromotionsNewsResult)model;
                if(result.promotionNewsList!=null&&result.promotionNewsList.size()>0){
                    loading = false;
                }

                // The adapter is created lazily on the first successful response.
                if(adapter==null){
                    adapter = new PromotionNewsAdapter(getActivity());
                    recyclerView.setAdapter(adapter);
                }

                // The first page sets total and replaces the data, so a refetch from offset 0
                // resets the list.
                if(offset==0) {
                    total = result.pager.getTotal();
                    adapter.setData(result.promotionNewsList);
                }
                else{
                    adapter.addData(result.promotionNewsList);
                }
            }
            else{
                // A failed page is given back, so the next scroll to the end asks for it again.
                loading = false;
                if(offset>0){
                    offset-=pageSize;
                }
            }
        }
    }
}
