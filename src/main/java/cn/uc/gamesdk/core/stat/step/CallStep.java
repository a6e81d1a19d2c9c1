package cn.uc.gamesdk.core.stat.step;

/**
 * 业务调用点
 */
public enum CallStep {
    c_init, c_login, c_login_success, c_login_fail, c_pay, c_pay_finish, c_exit_begin, c_exit_finish,
    c_expand_floatbutton, c_hide_floatbutton, c_shrink_floatbutton
}
