/*
 * Holds a list of account rows on top of the Status, ErrorCode and ErrorMessage inherited from
 * BaseResponse. Data has no initialiser, so it is null, not empty, until setData runs. Each row is
 * Serializable, so it can be passed on whole.
 */
package com.tordavel.app.bean.httpresp;

import java.io.Serializable;
import java.util.List;

/**
 * wangxin 账号列表, 也是 hang 记录的响应
 */
public class AccountList extends BaseResponse {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable {
        private long Id;
        private String Account;
        private int AppType;
        /**
         * Money is kept as text, so it is shown as received and must be parsed before any
         * arithmetic.
         */
        private String Money;
        private String StatusName;
        /**
         * This per-row int is separate from the response-level boolean Status in BaseResponse, and
         * the class does not tie it to StatusName.
         */
        private int Status;
        private String Created;

        public long getId() {
            return Id;
        }

        public void setId(long Id) {
            this.Id = Id;
        }

        public String getAccount() {
            return Account;
        }

        public void setAccount(String Account) {
            this.Account = Account;
        }

        public int getAppType() {
            return AppType;
        }

        public void setAppType(int AppType) {
            this.AppType = AppType;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getStatusName() {
            return StatusName;
        }

        public void setStatusName(String StatusName) {
            this.StatusName = StatusName;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getCreated() {
            return Created;
        }

        public void setCreated(String Created) {
            this.Created = Created;
        }
    }
}
