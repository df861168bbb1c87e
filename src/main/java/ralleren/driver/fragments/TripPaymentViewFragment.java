package ralleren.driver.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import ralleren.driver.R;
import ralleren.driver.classes.TripItem;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;

public class TripPaymentViewFragment extends Fragment {
    public static final String TAG = "TripPaymentViewFragment";
    public static TripItem tripItem;
    static EditText ttfCCNumber;
    static EditText ttfCCExpiry;
    EditText tipVal;
    EditText promoVal;
    EditText discountVal;
    EditText preAuthVal;
    TextView totalVal;
    Button nextButton;
    String title;
    double total_fare;
    boolean bMerchantCopyPrinted;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_payment, container, false);
        ttfCCNumber = view.findViewById(R.id.ttfCCNumber);
        ttfCCExpiry = view.findViewById(R.id.ttfCCExpiry);
        tipVal = view.findViewById(R.id.tipVal);
        promoVal = view.findViewById(R.id.promoVal);
        discountVal = view.findViewById(R.id.discountVal);
        preAuthVal = view.findViewById(R.id.preAuthVal);
        totalVal = view.findViewById(R.id.totalVal);
        nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(v -> onNext());
        showTotal();
        return view;
    }

    public void onResume() {
        super.onResume();
        StaticDeclarations.fragmentInView = TAG;
    }

    private void showTotal() {
        total_fare = tripItem.getActualFare() + tripItem.getActualExtras() + StaticFunctions.parseCurrency(tipVal.getText().toString()) - tripItem.getPromotionAmount();
        totalVal.setText(String.format(Locale.US, "%.2f", total_fare));
    }

    private void onNext() {
        tripItem.setCreditCardNumber(ttfCCNumber.getText().toString());
        tripItem.setCreditCardExpiry(ttfCCExpiry.getText().toString());
        tripItem.setPromotionCode(promoVal.getText().toString());
        tripItem.setPromotionAmount(StaticFunctions.parseCurrency(discountVal.getText().toString()));
        showTotal();
        nextButton.setEnabled(false);
        StaticFunctions.loadingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.processing));
        String preAuth = preAuthVal.getText().toString();
        String type = !tripItem.getPreAuthAmount().isEmpty() ? "PostAuth" : preAuth.isEmpty() ? "Sale" : "PreAuth";
        new PaymentThread(this, type, type.equals("PreAuth") ? preAuth : totalVal.getText().toString()).start();
    }

    /** resp is "header\u0002code^message" or a bare code; code 1 means paid, any other lets the driver go on. */
    public void handlePaymentResp(String resp) {
        String[] codeAndMessage = resp.substring(resp.indexOf('\u0002') + 1).split("\\^", 2);
        getActivity().runOnUiThread(() -> {
            if (codeAndMessage[0].equals("1")) {
                nextButton.setEnabled(false);
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(codeAndMessage.length > 1 ? codeAndMessage[1] : "").create();
                dialog.setButton(getString(R.string.ok), new GcDismissListener(this));
                dialog.show();
            } else {
                nextButton.setEnabled(true);
            }
        });
    }
}
