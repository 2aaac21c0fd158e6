/*
 * Sends an account code and a page number to GetTransactions, without a loading message.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Fetches one page of the account's fee transactions (under "data"). Outcomes are reported under
 * code 35 with user id 0.
 */
public class FeeTransactionsRequest extends ApiRequestDialog {
    String accountCode;
    int page;

    public FeeTransactionsRequest(Context context, ResponseCallback listener, String accountCode, int page) {
        super(context, listener, "https://service.example:8888/Api/fee/GetTransactions", 35);
        this.accountCode = accountCode;
        this.page = page;
    }

    @Override
    public void buildRequestBody() {
        // Both are read at send time; example: account "A1" and page 2 give the keys ACCOUNTCODE
        // "A1" and PAGE 2.
        requestBody = jsonBody("ACCOUNTCODE", accountCode, "PAGE", page);
    }
}
