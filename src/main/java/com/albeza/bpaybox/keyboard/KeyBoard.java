/*
 * Shows a keypad dialog at the bottom of the screen, bound to one TextView. The typed digits live
 * in a StringBuilder. Every key press writes the whole buffer back into the target and redraws the
 * dots, and the done key only closes the dialog.
 */
package com.albeza.bpaybox.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.albeza.bpaybox.home.yxb.R;

/** 密码键盘：按键数字写入目标框（最多6位），keyboard_txt_showpass 显示同样位数的圆点，确定关闭 */
public class KeyBoard {
	private static final int MAX = 6;
	private static final int[] DIGITS = { R.id.id_keypad_0, R.id.id_keypad_1, R.id.id_keypad_2, R.id.id_keypad_3,
			R.id.id_keypad_4, R.id.id_keypad_5, R.id.id_keypad_6, R.id.id_keypad_7, R.id.id_keypad_8,
			R.id.id_keypad_9 };

	public static void createKeyBoard(Activity act, final TextView target, String unused) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.keyboard);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		final TextView show = (TextView) dialog.findViewById(R.id.keyboard_txt_showpass);
		// 目标框已有的数字保留（可删改），其他文字视为未输入
		String cur = target.getText().toString();
		// "123" is kept, while "12a" or "1234567" start empty, so the buffer never starts longer
		// than six characters.
		final StringBuilder pin = new StringBuilder(cur.matches("\\d{0,6}") ? cur : "");
		View.OnClickListener keys = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.id_keypad_done) {
					dialog.dismiss();
					return;
				}
				if (id == R.id.id_keypad_del) {
					if (pin.length() > 0) {
						pin.setLength(pin.length() - 1);
					}
				} else if (pin.length() < MAX) {
					// The pressed key's position in DIGITS is the digit appended, so id_keypad_7
					// appends 7.
					for (int i = 0; i < 10; i++) {
						if (id == DIGITS[i]) {
							pin.append(i);
						}
					}
				}
				target.setText(pin);
				show.setText("●●●●●●".substring(0, pin.length()));
			}
		};
		for (int id : DIGITS) {
			dialog.findViewById(id).setOnClickListener(keys);
		}
		dialog.findViewById(R.id.id_keypad_del).setOnClickListener(keys);
		dialog.findViewById(R.id.id_keypad_done).setOnClickListener(keys);
		show.setText("●●●●●●".substring(0, pin.length()));
		dialog.show();
	}
}
