/*
 * Runs the terms-of-use step, which is the last step of account creation. It renders the terms as
 * HTML loaded by HelpDocumentLoader for the user's language. A tappable row toggles an accepted
 * flag and its icon. Submit goes ahead only when the flag is set, then records acceptance on
 * CreateAccountActivity and calls its submitAccount.
 */
package com.belberex.ecgo.subui.account;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bluejamesbond.text.DocumentView;
import com.belberex.ecgo.R;
import com.belberex.ecgo.AppIntroSlider.AppPreferences;
import com.belberex.ecgo.common.HelpDocumentLoader;
import com.belberex.ecgo.subui.CreateAccountActivity;

public class TermsFragment extends Fragment {

    View nextButton, backButton;
    LinearLayout termsCheckbox;
    ImageView checkIcon;
    boolean accepted = false;

    /**
     * Shows the agreement error toast when not accepted. Either way it returns the flag, so the
     * caller needs no separate check.
     */
    private boolean checkAccepted() {
        if (!accepted) {
            Toast.makeText(getContext(), getResources().getString(R.string.err_msg_terms_agre), Toast.LENGTH_SHORT).show();
        }

        return accepted;
    }

    public static TermsFragment newInstance(){
        return new TermsFragment();
    }

    public TermsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * No fragment is pushed from here, because submitAccount on the activity takes over once the
     * terms are accepted.
     */
    public void proceed() {
        if (checkAccepted()) {
            if (getActivity() instanceof CreateAccountActivity) {
                CreateAccountActivity activity = (CreateAccountActivity) getActivity();
                activity.setTermsAccepted(accepted);
                activity.submitAccount();
            }
        }
    }

    /**
     * The icon and the flag change together in each branch, so the checkbox image always shows the
     * value proceed will read.
     */
    public void toggleAcceptance(){
        if (accepted) {
            checkIcon.setImageResource(R.drawable.ic_unchecked_circle);
            accepted = false;
        }

        else {
            checkIcon.setImageResource(R.drawable.ic_checked_circle);
            accepted = true;
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        nextButton = view.findViewById(R.id.submit_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        });

        checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        termsCheckbox = (LinearLayout) view.findViewById(R.id.terms_checkbox);
        termsCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAcceptance();
            }
        });

        // When there is no context, the document is left empty, and Html.fromHtml on an empty
        // string shows nothing.
        String htmlString;
        if (getContext() != null) {
            htmlString = HelpDocumentLoader.loadDocument(getContext(), AppPreferences.getUserLanguage(getContext()), HelpDocumentLoader.DocumentType.TERM_OF_USE, HelpDocumentLoader.FileType.FILE_TYPE_HTML, -1);
        } else {
            htmlString = "";
        }
        DocumentView documentView = (DocumentView) view.findViewById(R.id.documentView);
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N); older
        // devices use the one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            documentView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT));
        } else {
            documentView.setText(Html.fromHtml(htmlString));
        }
    }
}
