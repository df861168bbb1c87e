package ralleren.driver.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import ralleren.driver.CabDispatch;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.classes.Utils;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.webhandler.CallingWS;
import ralleren.driver.webhandler.WS_Response;

import java.util.Date;
import java.util.Locale;

class PaymentThread extends Thread {
    final String transactionType;
    final String amount;
    final TripPaymentViewFragment fragment;

    PaymentThread(TripPaymentViewFragment fragment, String transactionType, String amount) {
        this.fragment = fragment;
        this.transactionType = transactionType;
        this.amount = amount;
    }

    public void run() {
        StringBuffer msgBody;
        StringBuffer buffer;
        WS_Response result = null;
        try {
            if (this.transactionType.equalsIgnoreCase("Sale")) {
                this.fragment.title = "Sale Results";
                msgBody = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><Process_Sale xmlns=\"http://Ralleren.net/\"><request><CardNumber>").append(xmlEscape(TripPaymentViewFragment.tripItem.getCreditCardNumber())).append("</CardNumber><ExpirationDate>").append(xmlEscape(TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(2, 4) + TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(0, 2))).append("</ExpirationDate><PaymentAmt>");
                msgBody.append(xmlEscape(this.amount)).append("</PaymentAmt><DeviceID>");
                msgBody.append(xmlEscape(StaticDeclarations.driver.getVehicleNumber())).append("</DeviceID><JobID>");
                msgBody.append(xmlEscape(TripPaymentViewFragment.tripItem.getConfirmationNo())).append("</JobID><ReadMethodType>");
                msgBody.append(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? "Keyed" : "Swiped").append("</ReadMethodType><Track2>");
                msgBody.append(xmlEscape(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? TripPaymentViewFragment.tripItem.getCreditCardTrackII() : ";" + TripPaymentViewFragment.tripItem.getCreditCardTrackII() + "?"));
                msgBody.append("</Track2></request></Process_Sale></soap:Body></soap:Envelope>");
                result = CallingWS.submit(StaticDeclarations.handShakeResponse.getITC_WEB_SERVICE(), "http://Ralleren.net/Process_Sale", msgBody.toString());
            } else if (this.transactionType.equalsIgnoreCase("PreAuth")) {
                this.fragment.title = "Pre Auth Results";
                msgBody = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><Process_PreAuth xmlns=\"http://Ralleren.net/\"><request><CardNumber>").append(xmlEscape(TripPaymentViewFragment.tripItem.getCreditCardNumber())).append("</CardNumber><ExpiryDate>").append(xmlEscape(TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(2, 4) + TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(0, 2))).append("</ExpiryDate><PaymentAmt>");
                msgBody.append(xmlEscape(this.amount)).append("</PaymentAmt><DeviceID>");
                msgBody.append(xmlEscape(StaticDeclarations.driver.getVehicleNumber())).append("</DeviceID><JobID>");
                msgBody.append(xmlEscape(TripPaymentViewFragment.tripItem.getConfirmationNo())).append("</JobID><ReadMethodType>");
                msgBody.append(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? "Keyed" : "Swiped").append("</ReadMethodType><Track2>");
                msgBody.append(xmlEscape(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? TripPaymentViewFragment.tripItem.getCreditCardTrackII() : ";" + TripPaymentViewFragment.tripItem.getCreditCardTrackII() + "?"));
                msgBody.append("</Track2></request></Process_PreAuth></soap:Body></soap:Envelope>");
                result = CallingWS.submit(StaticDeclarations.handShakeResponse.getITC_WEB_SERVICE(), "http://Ralleren.net/Process_PreAuth", msgBody.toString());
            } else if (this.transactionType.equalsIgnoreCase("PostAuth")) {
                this.fragment.title = "Post Auth Results";
                msgBody = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><Process_PostAuth xmlns=\"http://Ralleren.net/\"><request><PaymentAmt>").append(xmlEscape(this.amount)).append("</PaymentAmt><DeviceID>");
                msgBody.append(xmlEscape(StaticDeclarations.driver.getVehicleNumber())).append("</DeviceID><TransactionId>");
                msgBody.append(xmlEscape(TripPaymentViewFragment.tripItem.getTransactionID())).append("</TransactionId><AuthCode>");
                msgBody.append(xmlEscape(TripPaymentViewFragment.tripItem.getAuthCode())).append("</AuthCode><CardType>");
                msgBody.append(xmlEscape(TripPaymentViewFragment.tripItem.getCardType())).append("</CardType><ReadMethodType>");
                msgBody.append("Swiped").append("</ReadMethodType>");
                msgBody.append("</request></Process_PostAuth></soap:Body></soap:Envelope>");
                result = CallingWS.submit(StaticDeclarations.handShakeResponse.getITC_WEB_SERVICE(), "http://Ralleren.net/Process_PostAuth", msgBody.toString());
            }
            if (result == null || result.responseType == null || !(result.responseType.equalsIgnoreCase("Process_SaleResult") || result.responseType.equalsIgnoreCase("Process_PreAuthResult") || result.responseType.equalsIgnoreCase("Process_PostAuthResult"))) {
                StaticFunctions.showToast(this.fragment.getActivity(), "[No valid response in sending Authorize transaction][SendAuthorizeTransaction]", Toast.LENGTH_LONG);
                this.fragment.handlePaymentResp("0");
            } else {
                buffer = new StringBuffer().append("Transaction Id: ").append(result.cc_AuthorizeDotNet_MJM.get_TransactionId()).append("\nResponse: ");
                buffer.append(result.cc_AuthorizeDotNet_MJM.get_ResultCode()).append("\nApproval Code: ").append(result.cc_AuthorizeDotNet_MJM.get_AuthCode());
                TripPaymentViewFragment.tripItem.setTransactionID(result.cc_AuthorizeDotNet_MJM.get_TransactionId());
                TripPaymentViewFragment.tripItem.setAuthCode(result.cc_AuthorizeDotNet_MJM.get_AuthCode());
                TripPaymentViewFragment.tripItem.setActualPayment(Utils.tryParseDouble(result.cc_AuthorizeDotNet_MJM.get_PaymentAmt(), 0.0d));
                if ((result.responseType.equalsIgnoreCase("Process_SaleResult") && result.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("success")) || (result.responseType.equalsIgnoreCase("Process_PostAuthResult") && result.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("success"))) {
                    TripPaymentViewFragment.tripItem.setActualPayment(this.fragment.total_fare);
                    MainActivity.getAvlService().sendMessageToServer(new StringBuilder().append(AppSharedPreferences.getDouble(this.fragment.getContext(), "GPSLAT", 0.0d)).append("^").append(AppSharedPreferences.getDouble(this.fragment.getContext(), "GPSLONG", 0.0d)).append("^").append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").append(TripPaymentViewFragment.tripItem.getPaymentMethod()).append("^").append(TripPaymentViewFragment.tripItem.getActualFare()).append("^").append(TripPaymentViewFragment.tripItem.getActualExtras()).append("^").append(StaticFunctions.parseCurrency(this.fragment.tipVal.getText().toString())).append("^").append(Utils.tryParseFloat(this.fragment.totalVal.getText().toString(), 0.0f)).append("^").append("************").append(TripPaymentViewFragment.tripItem.getCreditCardNumber().length() > 12 ? TripPaymentViewFragment.tripItem.getCreditCardNumber().substring(12) : TripPaymentViewFragment.tripItem.getCreditCardNumber()).append("^").append(TripPaymentViewFragment.tripItem.getCardType()).append("^").append(TripPaymentViewFragment.tripItem.getCardProcessor()).append("^").append(TripPaymentViewFragment.tripItem.getConfirmationNo()).append("^").append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").append(StaticDeclarations.driver.getVehicleNumber()).append("^").append("0").append("^").append(Utils.tryParseFloat(this.fragment.totalVal.getText().toString(), 0.0f)).append("^").append("Driver-").append(StaticDeclarations.driver.getDriverNumber()).append("^").append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").append("1").append("^").append(TripPaymentViewFragment.tripItem.getTransactionID()).append("^").append(this.transactionType.equalsIgnoreCase("PostAuth") ? "Sale" : this.transactionType).append("^").append(StaticDeclarations.driver.getDriverNumber()).append("^").append("0").append("^").append("0").append("^").append(StaticDeclarations.MRMS_DateFormat.format(new Date())).append("^").append(String.format(Locale.US, "%.2f", TripPaymentViewFragment.tripItem.getActualDistance())).append("^").append(TripPaymentViewFragment.tripItem.getActualPayment()).append("^").append(TripPaymentViewFragment.tripItem.getPromotionCode()).append("^").append(TripPaymentViewFragment.tripItem.getPromotionAmount()).toString(), "SDHS", 14, 0, 10, 4);
                    this.fragment.handlePaymentResp("Authorize_Header\u00021^CreditCard Payment successful");
                } else if (result.responseType.equalsIgnoreCase("Process_PreAuthResult") && result.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("success")) {
                    TripPaymentViewFragment.tripItem.setPreAuthAmount(result.cc_AuthorizeDotNet_MJM.get_PaymentAmt());
                    MainActivity.getAvlService().sendMessageToServer(new StringBuilder().append(AppSharedPreferences.getDouble(this.fragment.getContext(), "GPSLAT", 0.0d)).append("^").append(AppSharedPreferences.getDouble(this.fragment.getContext(), "GPSLONG", 0.0d)).append("^").append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").append(TripPaymentViewFragment.tripItem.getPaymentMethod()).append("^").append(TripPaymentViewFragment.tripItem.getActualFare()).append("^").append(TripPaymentViewFragment.tripItem.getActualExtras()).append("^").append(StaticFunctions.parseCurrency(this.fragment.tipVal.getText().toString())).append("^").append(Utils.tryParseFloat(this.fragment.totalVal.getText().toString(), 0.0f)).append("^").append("************").append(TripPaymentViewFragment.tripItem.getCreditCardNumber().length() > 12 ? TripPaymentViewFragment.tripItem.getCreditCardNumber().substring(12) : TripPaymentViewFragment.tripItem.getCreditCardNumber()).append("^").append(TripPaymentViewFragment.tripItem.getCardType()).append("^").append(TripPaymentViewFragment.tripItem.getCardProcessor()).append("^").append(TripPaymentViewFragment.tripItem.getConfirmationNo()).append("^").append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").append(StaticDeclarations.driver.getVehicleNumber()).append("^").append("0").append("^").append(Utils.tryParseFloat(this.fragment.totalVal.getText().toString(), 0.0f)).append("^").append("Driver-").append(StaticDeclarations.driver.getDriverNumber()).append("^").append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").append("1").append("^").append(TripPaymentViewFragment.tripItem.getTransactionID()).append("^").append(this.transactionType.equalsIgnoreCase("PostAuth") ? "Sale" : this.transactionType).append("^").append(StaticDeclarations.driver.getDriverNumber()).append("^").append("0").append("^").append("0").append("^").append(StaticDeclarations.timeFormat.format(new Date())).append("^").append(TripPaymentViewFragment.tripItem.getActualDistance() > 0.0d ? TripPaymentViewFragment.tripItem.getActualDistance() : String.format(Locale.US, "%.2f", TripPaymentViewFragment.tripItem.getEstimatedDistance())).append("^").append(TripPaymentViewFragment.tripItem.getActualPayment()).append("^").append(TripPaymentViewFragment.tripItem.getPromotionCode()).append("^").append(TripPaymentViewFragment.tripItem.getPromotionAmount()).toString(), "SDHS", 14, 0, 10, 4);
                    if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentViewFragment.TAG)) {
                        boolean bluetoothDeviceEnabled = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUETOOTH_DEVICE_CHECKBOX", false);
                        boolean bluebambooDeviceEnabled = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX", false);
                        if (bluetoothDeviceEnabled || bluebambooDeviceEnabled) {
                            this.fragment.getActivity().runOnUiThread(() -> {
                                TripPaymentViewFragment.ttfCCExpiry.setText("");
                                TripPaymentViewFragment.ttfCCNumber.setEnabled(false);
                                TripPaymentViewFragment.ttfCCExpiry.setEnabled(false);
                                this.fragment.preAuthVal.setText(Double.toString(Math.round(Utils.tryParseDouble(this.amount, 0.0d) * 100.0d) / 100.0d));
                                this.fragment.promoVal.setEnabled(false);
                                this.fragment.discountVal.setEnabled(false);
                                this.fragment.handlePaymentResp("A");
                            });
                        } else {
                            this.fragment.bMerchantCopyPrinted = true;
                        }
                    }
                } else if (result.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("failure") && StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentViewFragment.TAG)) {
                    this.fragment.getActivity().runOnUiThread(() -> {
                        TripPaymentViewFragment.ttfCCNumber.setText("");
                        TripPaymentViewFragment.ttfCCExpiry.setText("");
                        this.fragment.nextButton.setEnabled(true);
                        this.fragment.bMerchantCopyPrinted = false;
                    });
                }
                buffer.append("\nDetails: ").append(result.cc_AuthorizeDotNet_MJM.get_Message());
                this.fragment.getActivity().runOnUiThread(() -> {
                    AlertDialog dialog = new AlertDialog.Builder(this.fragment.getActivity()).setTitle(this.fragment.title).setMessage(buffer.toString()).create();
                    dialog.setButton(this.fragment.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                });
            }
        } catch (Exception e) {
            StaticFunctions.showToast(this.fragment.getActivity(), "[Exception in sending Authorize transaction][SendAuthorizeTransaction][" + e.getLocalizedMessage() + "]", Toast.LENGTH_LONG);
            if (result == null) {
                this.fragment.handlePaymentResp("0");
            }
        }
        StaticFunctions.onLoadingFinish();
    }

    private static String xmlEscape(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
