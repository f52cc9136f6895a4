/*
 * Holds a user's profile values and offers three derived readers beside the plain accessors.
 * getDecryptTbAccountNumber passes the stored account number through AES.decrypt,
 * getEncryptMobilePhone masks the middle of the mobile number, and getNameUrlDecode URL-decodes
 * the name, with a placeholder when the name is empty. None of these readers writes back to the
 * fields, so the raw values stay available through the ordinary getters.
 */
package com.tordavel.app.bean.httpresp;

import android.text.TextUtils;

import com.tordavel.app.data.AES;
import com.tordavel.app.data.AESKey;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UserInfoData {

    private long UserId;
    private String Name;
    private String Mobile;
    private String Icon;
    private String TaobaoAccountNumber;
    private String TaobaoPassword;
    private String TaobaoUserName;
    private int State;
    private String TaobaoDescription;
    /**
     * Money amounts are kept as String here, not double as in UserMoney, so any parsing or
     * formatting is left to callers.
     */
    private String Money;
    private String WithdrawFreezeMoney;
    private String AccumulatedIncomeMoney;
    private boolean IsAutoApplyTry;
    private boolean IsExistTags;
    private String RegisterTime;

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getWithdrawFreezeMoney() {
        return WithdrawFreezeMoney;
    }

    public void setWithdrawFreezeMoney(String withdrawFreezeMoney) {
        WithdrawFreezeMoney = withdrawFreezeMoney;
    }

    public String getAccumulatedIncomeMoney() {
        return AccumulatedIncomeMoney;
    }

    public void setAccumulatedIncomeMoney(String accumulatedIncomeMoney) {
        AccumulatedIncomeMoney = accumulatedIncomeMoney;
    }

    /**
     * Passes the raw TaobaoAccountNumber and the key from AESKey.INSTANCE.getTB_INFO() to
     * AES.decrypt, and returns that result as is. What comes back for a null or malformed value
     * depends on AES.decrypt.
     */
    public String getDecryptTbAccountNumber() {
        String ac = getTaobaoAccountNumber();
        return AES.decrypt(ac, AESKey.INSTANCE.getTB_INFO());
    }

    /**
     * A null or empty number gives "". Otherwise the result keeps characters 0–2 and 7–10 around
     * four asterisks, so 12345678901 gives 123****8901. The number needs at least 11 characters,
     * or substring(7, 11) throws StringIndexOutOfBoundsException, and any character past the
     * eleventh is dropped.
     */
    public String getEncryptMobilePhone() {
        return TextUtils.isEmpty(getMobile()) ? "" : getMobile().substring(0, 3) +
                "****" + getMobile().substring(7, 11);
    }

    /**
     * A null or empty name gives the placeholder 未设置昵称. Otherwise the name is URL-decoded as
     * UTF-8, so a%20b+c becomes "a b c". A malformed escape such as a lone % throws
     * IllegalArgumentException, which is not caught here.
     */
    public String getNameUrlDecode() {
        if (TextUtils.isEmpty(getName())) {
            return "未设置昵称";
        } else {
            try {
                return URLDecoder.decode(getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long UserId) {
        this.UserId = UserId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public String getTaobaoAccountNumber() {
        return TaobaoAccountNumber;
    }

    public void setTaobaoAccountNumber(String TaobaoAccountNumber) {
        this.TaobaoAccountNumber = TaobaoAccountNumber;
    }

    public String getTaobaoPassword() {
        return TaobaoPassword;
    }

    public void setTaobaoPassword(String TaobaoPassword) {
        this.TaobaoPassword = TaobaoPassword;
    }

    public String getTaobaoUserName() {
        return TaobaoUserName;
    }

    public void setTaobaoUserName(String TaobaoUserName) {
        this.TaobaoUserName = TaobaoUserName;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getTaobaoDescription() {
        return TaobaoDescription;
    }

    public void setTaobaoDescription(String TaobaoDescription) {
        this.TaobaoDescription = TaobaoDescription;
    }

    public boolean isIsAutoApplyTry() {
        return IsAutoApplyTry;
    }

    public void setIsAutoApplyTry(boolean IsAutoApplyTry) {
        this.IsAutoApplyTry = IsAutoApplyTry;
    }

    public boolean isIsExistTags() {
        return IsExistTags;
    }

    public void setIsExistTags(boolean IsExistTags) {
        this.IsExistTags = IsExistTags;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String RegisterTime) {
        this.RegisterTime = RegisterTime;
    }
}
