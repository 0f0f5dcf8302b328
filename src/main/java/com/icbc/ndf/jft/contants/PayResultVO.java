/*
 * Plain result holder passed to the payment callbacks, with a toString that lists every field for
 * logging.
 */
package com.icbc.ndf.jft.contants;

public class PayResultVO {



    /**
     * Set by the result handlers to one of the Constants result codes.
     */
    public String tranCode;
    /**
     * The handlers copy this from PhoneApplication.
     */
    public String payMethod;

    public String walletRCode;
    public String wxMiniprogramExtraData;
    public String tranMsg;

    @Override
    public String toString() {
        return "PayResultVO{" +
                "tranCode='" + tranCode + '\'' +
                ", payMethod='" + payMethod + '\'' +
                ", walletRCode='" + walletRCode + '\'' +
                ", wxMiniprogramExtraData='" + wxMiniprogramExtraData + '\'' +
                ", tranMsg='" + tranMsg + '\'' +
                '}';
    }
}
