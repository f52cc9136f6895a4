/*
 * Holds withdrawal accounts one level deeper than most responses here: Data is an object whose
 * Items field holds the list, reached through getData().getItems(). Both the wrapper and each item
 * are Serializable, so either can be passed between screens.
 */
package com.tordavel.app.bean.httpresp;

import java.io.Serializable;
import java.util.List;

/**
 * 提现账号列表响应
 */
public class WithdrawAccount extends BaseResponse {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable {
        private List<ItemsBean> Items;

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        public static class ItemsBean implements Serializable {
            /**
             * An int id, unlike the long ids in AccountList and MyAddress; it reads as 0 when
             * unset.
             */
            private int WithdrawAccountId;
            /**
             * A bare int code that the class gives no meaning to.
             */
            private int AccountType;
            private String AccountNumber;
            private String Name;
            /**
             * Read through isIsDisabledEdit; false when unset.
             */
            private boolean IsDisabledEdit;

            public int getWithdrawAccountId() {
                return WithdrawAccountId;
            }

            public void setWithdrawAccountId(int WithdrawAccountId) {
                this.WithdrawAccountId = WithdrawAccountId;
            }

            public int getAccountType() {
                return AccountType;
            }

            public void setAccountType(int AccountType) {
                this.AccountType = AccountType;
            }

            public String getAccountNumber() {
                return AccountNumber;
            }

            public void setAccountNumber(String AccountNumber) {
                this.AccountNumber = AccountNumber;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public boolean isIsDisabledEdit() {
                return IsDisabledEdit;
            }

            public void setIsDisabledEdit(boolean IsDisabledEdit) {
                this.IsDisabledEdit = IsDisabledEdit;
            }
        }
    }
}
