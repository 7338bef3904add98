/*
 * Carries the home screen data in one bean: the list of recommended sellers plus the current
 * user's own seller summary. Both fields stay null until set.
 */
package com.zenvavik.app.bean.homepage;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

/**
 * 首页数据实体POJO
 */
public class HomePage extends BaseBean {

    /**
     * Each entry also carries its own list of goods.
     */
    private List<RecommendSeller> recommendSellers;
    private SellerInfo seller;

    public List<RecommendSeller> getRecommendSellers() {
        return recommendSellers;
    }

    public void setRecommendSellers(List<RecommendSeller> recommendSellers) {
        this.recommendSellers = recommendSellers;
    }

    public SellerInfo getSeller() {
        return seller;
    }

    public void setSeller(SellerInfo seller) {
        this.seller = seller;
    }
}
