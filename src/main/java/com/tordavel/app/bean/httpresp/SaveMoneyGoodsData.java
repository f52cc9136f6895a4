/*
 * Mirrors a coupon goods list as plain nested objects. The top object holds one response bean,
 * which holds the results and a total count; the results hold the coupon list. It does not extend
 * BaseResponse, so there is no Status, ErrorCode or ErrorMessage to check. Any level may be null
 * and must be checked before the next getter. Field names keep the snake_case of the raw response.
 */
package com.tordavel.app.bean.httpresp;

import java.io.Serializable;
import java.util.List;

/**
 * 淘宝客优惠券商品列表 (taobao.tbk.dg.item.coupon.get 的原始 JSON).
 */
public class SaveMoneyGoodsData {

    /**
     * Null until set, so this is the first link to null-check on the way down to tbk_coupon.
     */
    private TbkDgItemCouponGetResponseBean tbk_dg_item_coupon_get_response;

    public TbkDgItemCouponGetResponseBean getTbk_dg_item_coupon_get_response() {
        return tbk_dg_item_coupon_get_response;
    }

    public void setTbk_dg_item_coupon_get_response(TbkDgItemCouponGetResponseBean tbk_dg_item_coupon_get_response) {
        this.tbk_dg_item_coupon_get_response = tbk_dg_item_coupon_get_response;
    }

    public static class TbkDgItemCouponGetResponseBean {
        private ResultsBean results;
        /**
         * A separate long count carried beside the results, not computed from the tbk_coupon list;
         * it reads as 0 when absent.
         */
        private long total_results;

        public ResultsBean getResults() {
            return results;
        }

        public void setResults(ResultsBean results) {
            this.results = results;
        }

        public long getTotal_results() {
            return total_results;
        }

        public void setTotal_results(long total_results) {
            this.total_results = total_results;
        }

        public static class ResultsBean {
            /**
             * Never initialised here, so it is null rather than empty until setTbk_coupon runs.
             */
            private List<TbkCouponBean> tbk_coupon;

            public List<TbkCouponBean> getTbk_coupon() {
                return tbk_coupon;
            }

            public void setTbk_coupon(List<TbkCouponBean> tbk_coupon) {
                this.tbk_coupon = tbk_coupon;
            }

            /**
             * Serializable, so a single coupon can be passed between screens whole. None of the
             * enclosing beans is, so only items travel that way.
             */
            public static class TbkCouponBean implements Serializable {
                private String title;
                private String pict_url;
                /**
                 * The price stays a string, so it is shown as received and must be parsed before
                 * any arithmetic or comparison.
                 */
                private String zk_final_price;
                private String coupon_info;
                /**
                 * Both counts are long and read as 0 when unset, so any ratio between them must
                 * guard against a zero total first.
                 */
                private long coupon_total_count;
                private long coupon_remain_count;
                /**
                 * An unparsed string, so comparing it with the current time needs a parse first.
                 */
                private String coupon_end_time;
                /**
                 * Each item keeps two separate URLs, the item link and the coupon click link, each
                 * null until set.
                 */
                private String item_url;
                private String coupon_click_url;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPict_url() {
                    return pict_url;
                }

                public void setPict_url(String pict_url) {
                    this.pict_url = pict_url;
                }

                public String getZk_final_price() {
                    return zk_final_price;
                }

                public void setZk_final_price(String zk_final_price) {
                    this.zk_final_price = zk_final_price;
                }

                public String getCoupon_info() {
                    return coupon_info;
                }

                public void setCoupon_info(String coupon_info) {
                    this.coupon_info = coupon_info;
                }

                public long getCoupon_total_count() {
                    return coupon_total_count;
                }

                public void setCoupon_total_count(long coupon_total_count) {
                    this.coupon_total_count = coupon_total_count;
                }

                public long getCoupon_remain_count() {
                    return coupon_remain_count;
                }

                public void setCoupon_remain_count(long coupon_remain_count) {
                    this.coupon_remain_count = coupon_remain_count;
                }

                public String getCoupon_end_time() {
                    return coupon_end_time;
                }

                public void setCoupon_end_time(String coupon_end_time) {
                    this.coupon_end_time = coupon_end_time;
                }

                public String getItem_url() {
                    return item_url;
                }

                public void setItem_url(String item_url) {
                    this.item_url = item_url;
                }

                public String getCoupon_click_url() {
                    return coupon_click_url;
                }

                public void setCoupon_click_url(String coupon_click_url) {
                    this.coupon_click_url = coupon_click_url;
                }
            }
        }
    }
}
