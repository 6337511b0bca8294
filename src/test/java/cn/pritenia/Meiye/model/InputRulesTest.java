/*
 * Checks the messages that AddressModel and UserModel pass to onRequestFail when form input is
 * wrong. The address cases wait through result(). The registration and profile cases read the last
 * event right after the call without running the looper, so those refusals must be reported before
 * the call returns.
 */
package cn.pritenia.Meiye.model;

import static org.junit.Assert.assertEquals;

import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.model.user.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks that refuse a form before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest extends StandInTest {

    @Test
    public void addressFormNamesTheFirstBadFieldInFormOrder() throws Exception {
        // A name of only blanks counts as missing.
        assertEquals("fail: 请输入收货人姓名", address(" ", "13800138000", "31", "南京路 1 号"));
        // Ten digits fail the mobile rule.
        assertEquals("fail: 请输入正确的手机号码", address("王小美", "1380013800", "31", "南京路 1 号"));
        // Eleven digits starting with 2 also fail, and the mobile is named first even though the
        // province and street are empty as well.
        assertEquals("fail: 请输入正确的手机号码", address("王小美", "23800138000", "", ""));
        assertEquals("fail: 请选择省份", address("王小美", "13800138000", "", ""));
        assertEquals("fail: 请输入详细地址", address("王小美", "13800138000", "31", ""));
        Recorder edited = new Recorder();
        // Editing an address applies the same mobile rule; an empty mobile is refused.
        new AddressModel().updateAddress(edited, "1", "王小美", "", "31", "南京路 1 号", "200001", true);
        assertEquals("fail: 请输入正确的手机号码", edited.result());
    }

    @Test
    public void registrationWantsAMailNameAndAPlainPassword() {
        assertEquals("fail: 请输入账号", register("", "SECRET-1"));
        assertEquals("fail: 请输入密码", register("new@example.cn", ""));
        // No @ means the account is not a mail address.
        assertEquals("fail: 账号须为邮箱地址", register("new.example.cn", "SECRET-1"));
        // Five characters are too short, and the blank in the next case is not an allowed
        // character.
        assertEquals("fail: 密码须为6到20位字母、数字或符号", register("new@example.cn", "abc12"));
        assertEquals("fail: 密码须为6到20位字母、数字或符号", register("new@example.cn", "abc 1234"));
    }

    @Test
    public void profileRefusesABadMailOrMobileOfASignedInUser() throws Exception {
        Recorder signedOut = new Recorder();
        // Saving while signed out fails with the general save message, not a format message.
        new UserModel().saveUserInfo("小美", UserModel.Gender.FEMALE, "", "", "", signedOut);
        assertEquals("fail: 保存用户信息失败", signedOut.events.get(signedOut.events.size() - 1));
        // After signing in and fetching the profile, saving checks the mail and mobile formats.
        signIn("rules@example.cn");
        Recorder fetched = new Recorder();
        new UserModel().fetchUserInfo(fetched);
        fetched.result();
        Recorder badMail = new Recorder();
        new UserModel().saveUserInfo("小美", UserModel.Gender.FEMALE, "mail.example.cn", "", "", badMail);
        assertEquals("fail: 邮箱格式不正确", badMail.events.get(badMail.events.size() - 1));
        Recorder badMobile = new Recorder();
        // Twelve digits fail the mobile format.
        new UserModel().saveUserInfo("小美", UserModel.Gender.FEMALE, "", "138001380001", "", badMobile);
        assertEquals("fail: 手机号码格式不正确", badMobile.events.get(badMobile.events.size() - 1));
    }

    private static Object address(String name, String mobile, String province, String street) throws InterruptedException {
        Recorder refused = new Recorder();
        new AddressModel().createAddress(refused, name, mobile, province, street, "200001", true);
        return refused.result();
    }

    private static Object register(String name, String password) {
        Recorder refused = new Recorder();
        new UserModel().register(name, password, refused);
        return refused.events.get(refused.events.size() - 1);
    }
}
