/*
 * Shows one system mail. The text and date passed by EmailInfoActivity under "msgconstant" and
 * "date" fill the body and a header that puts the date under a fixed title line, and the left
 * action bar button closes the screen.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;

public class EmailMessageActivity extends BaseActivity {

	private TextView msg_txt;
	private String msg_constant;
	private TextView textheader;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_msg);
		initActionBar();
		msg_constant = getIntent().getStringExtra("msgconstant");
		date = getIntent().getStringExtra("date");
		msg_txt = (TextView) findViewById(R.id.mailmsg_txt);
		msg_txt.setText(msg_constant);
		textheader = (TextView) findViewById(R.id.textheader);
		textheader.setText("系统消息\n" + date);
	}

	private void initActionBar() {
		navTitleText.setText("邮件内容");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
