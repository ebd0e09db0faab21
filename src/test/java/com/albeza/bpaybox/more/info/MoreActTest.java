/*
 * Tests the More screen reached from home. Each row must open its screen and the version row must
 * report that the app is up to date. Feedback must be stored on the server under the logged-in
 * merchant, while empty fields and a missing login are refused. The help and about screens must
 * show their texts. texts flattens a view tree into one string, so a whole run of labels can be
 * matched at once.
 */
package com.albeza.bpaybox.more.info;

import static com.albeza.bpaybox.home.MainHomeActTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;

import org.junit.Test;

import platform.Rec;

public class MoreActTest extends TestSupport {
	private MoreAct more() throws Exception {
		MainHomeAct home = login();
		click(home, R.id.main_btn_more);
		return next(home, MoreAct.class);
	}

	/** Every text shown under the view. */
	private static String texts(View view) {
		// A TextView adds its text and a bar, and a group adds its children's texts depth first in
		// child order; a header with two rows A, B, C gives "A|B|C|".
		String all = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	@Test
	public void rowsOpenTheirScreensAndVersionCheck() throws Exception {
		MoreAct more = more();
		assertEquals("更多", text(more, R.id.home_head_title));
		assertEquals("易销宝：随时随地刷卡收款", text(more, R.id.more_act_txt_appname));
		opens(more, R.id.idea_advance_layout, UserAdviceFeedbackAct.class);
		opens(more, R.id.help_center_layout, HelpCenterAct.class);
		opens(more, R.id.fast_guide_layout, NewGuideAct.class);
		opens(more, R.id.about_albeza_layout, AboutMeAct.class);
		click(more, R.id.version_update_layout);
		assertEquals("已是最新版本", toast());
	}

	@Test
	public void feedbackIsStoredForTheMerchant() throws Exception {
		MoreAct more = more();
		click(more, R.id.idea_advance_layout);
		UserAdviceFeedbackAct feedback = next(more, UserAdviceFeedbackAct.class);
		type(feedback, R.id.user_advice, "希望支持语音播报");
		type(feedback, R.id.user_contact, "13800000001");
		click(feedback, R.id.advice_commit);
		// The feedback screen finishes itself once the server has stored the advice; more is
		// finishing too, so one submit closes both.
		waitUntil(() -> feedback.isFinishing());
		Rec advice = server.store().find("advice", "merchant", "13800000001");
		assertEquals("希望支持语音播报", advice.get("adviceMsg"));
		assertEquals("13800000001", advice.get("linkNo"));
		assertEquals("感谢您的宝贵意见！", toast());
		assertTrue(more.isFinishing());
	}

	@Test
	public void feedbackRefusals() throws Exception {
		// Started without login, so the two local checks pass and the server answers with a login
		// prompt; nothing is stored.
		UserAdviceFeedbackAct feedback = start(UserAdviceFeedbackAct.class);
		click(feedback, R.id.advice_commit);
		assertEquals("请输入您的意见", toast());
		type(feedback, R.id.user_advice, "好用");
		click(feedback, R.id.advice_commit);
		assertEquals("请输入联系方式", toast());
		type(feedback, R.id.user_contact, "13800000001");
		click(feedback, R.id.advice_commit);
		waitUntil(() -> "请先登录".equals(toast()));
		assertTrue(server.store().all("advice").isEmpty());
	}

	@Test
	public void helpShowsItsTopics() throws Exception {
		MoreAct more = more();
		click(more, R.id.help_center_layout);
		HelpCenterAct help = next(more, HelpCenterAct.class);
		assertEquals("帮助中心", text(help, R.id.home_head_title));
		// The decor view spans the whole window, so labels from the header and the content are
		// both collected.
		assertTrue(texts(help.getWindow().getDecorView()).contains("常见问题|如何刷卡收款？|"));
	}

	@Test
	public void aboutShowsNameVersionAndCompany() throws Exception {
		MoreAct more = more();
		click(more, R.id.about_albeza_layout);
		AboutMeAct about = next(more, AboutMeAct.class);
		assertEquals("关于我们", text(about, R.id.home_head_title));
		assertTrue(texts(about.getWindow().getDecorView()).contains("易销宝|版本号：V1.0|示例支付科技有限公司|"));
	}
}
