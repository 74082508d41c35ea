/*
 * Takes one or more mobile numbers typed with commas between them, checks each, and on success
 * opens SendActivity with the number text, their count and isGroup set to false. checkInput
 * normalizes the text, sets the count field and shows an alert on the first problem; the click
 * listener reads count right after, so checkInput must run first. The top bar's refresh button
 * clears the field.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.Flags;
import Utils.TextHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import control.TopNav;

public class AddPersonActivity extends Activity {
	private EditText editPhoneNum;
	private TextHelper textHelper;
    private Button btnSure;
    private TopNav topNav;
	/**
	 * Decimal string such as "3", written by checkInput and sent as the PHONE_COUNT extra.
	 */
	private String count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person);
        AppManager.getAppManager().addActivity(this);
        // An instance is needed because AlertMessage is not static.
        textHelper = new TextHelper();
        initView();
    }

    private void initView() {
        editPhoneNum = (EditText) findViewById(R.id.addperson_editNumbers);
        topNav = (TopNav) findViewById(R.id.addperson_topNav);
        topNav.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoneNum.setText("");
            }
        });
        btnSure = (Button) findViewById(R.id.addperson_btnSure);
        btnSure.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkInput()==true) {
                Intent itt= new Intent(AddPersonActivity.this, SendActivity.class);
                // This literal equals the value of Flags.IS_GROUP.
                itt.putExtra("isGroup", false);
                // For several numbers, checkInput has already written the normalized list back
                // into the field, so this reads that form.
                itt.putExtra(Flags.PHONE_NUMBERS, editPhoneNum.getText().toString());
                itt.putExtra(Flags.PHONE_COUNT, count);
                startActivity(itt);
            }
        }
    };

    private boolean checkInput() {
        boolean ok=false;
        String phoneNumbers=editPhoneNum.getText().toString();
        // Trims the ends and removes whitespace around each comma, so "a , b" becomes "a,b" before
        // splitting.
        phoneNumbers=phoneNumbers.trim().replaceAll("\\s*,\\s*", ",");
        // Commas alone are no numbers either.
        if (TextHelper.isNullOrEmpty(phoneNumbers.replace(",", ""))==true){
            textHelper.AlertMessage(this, getResources().getString(R.string.str_addperson_hint));
        }else{
            if (phoneNumbers.contains(",")) {
                String[] nums=phoneNumbers.split(",");
                String error="";
                int size=nums.length;
                // A trailing comma does not leave an empty last element, because split drops
                // trailing empty strings, and the text holds more than commas, so the last item is
                // not blank here.
                if (TextHelper.isNullOrEmpty(nums[size - 1])==true) {
                    phoneNumbers = phoneNumbers.substring(0, phoneNumbers.length() - 2);
                    size=size-1;
                }
                // The count is set before any number is checked, so three entries give "3".
                count = String.format("%d", size);
                for (int i=0;i<size;i++) {
                    String number=nums[i];
                    // Spaces around the commas were removed above, so "138..., 139..." passes.
                    boolean isMobile = TextHelper.isMobileNO(number);
                    if (isMobile==false) {
                        // The loop stops at the first bad number, and the alert text starts with
                        // that number.
                        error=String.format("%s%s", number,getResources().getString(R.string.str_addperson_formatError));
                        break;
                    }
                }
                if (TextHelper.isNullOrEmpty(error)==false){
                    textHelper.AlertMessage(this, error);
                }else{
                    editPhoneNum.setText(phoneNumbers);
                    ok=true;
                }
            }else{
                boolean isMobile = TextHelper.isMobileNO(phoneNumbers);
                if (isMobile==false){
                    textHelper.AlertMessage(this,getResources().getString(R.string.str_addperson_formatError));
                }else{
                    // A single number without commas gives a count of "1"; the field is not
                    // rewritten in this branch.
                    count = "1";
                    ok=true;
                }
            }
        }

        return ok;
    }
}
