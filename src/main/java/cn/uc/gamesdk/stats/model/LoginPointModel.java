package cn.uc.gamesdk.stats.model;

import android.util.SparseArray;

import cn.uc.gamesdk.debug.check.Preconditions;

public class LoginPointModel {
    public int entryPoint;

    public int sendPoint;

    public int submitPoint;

    public int confirmPoint;

    public int verifyPoint;

    public int cancelPoint;

    public int skipPoint;

    public int retryPoint;

    public int tokenPoint;

    public int finishPoint;

    public int accountPoint;

    public int inputPoint;

    public int resultPoint;

    public int clickPoint;

    /** UC账号界面：第三方登录结果（5013为3、301、302、303）、次按钮、快速注册、忘记密码的点位，未配置为0 */
    public int result3Point;

    public int result301Point;

    public int result302Point;

    public int result303Point;

    public int secondaryActionPoint;

    public int quickRegPoint;

    public int forgetPasswordPoint;

    private static final SparseArray<LoginPointModel> MODEL_CACHE = new SparseArray<LoginPointModel>();


    private LoginPointModel(){

    }

    private static LoginPointModel createDefaultModel(){
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 101001;
        model.confirmPoint = 101002;
        model.clickPoint = 101006;
        return model;
    }

    public static LoginPointModel forType(int configType) {
        LoginPointModel model = MODEL_CACHE.get(configType);
        if (null == model) {
            switch (configType) {
                case 100:
                    model = createPrimaryModel();
                    break;

                case 105:
                    model = createPhoneModel();
                    break;

                case 60:
                    model = createRegisterModel();
                    break;

                case 61:
                    model = createSmsModel();
                    break;

                case 63:
                    model = createThirdPartyModel();
                    break;
                case 200:
                    model = createTokenModel();
                    break;
                case 201:
                    model = createRefreshModel();
                    break;
                case 64:
                    model = createGuestModel();
                    break;
                case 107:
                    model = createDefaultModel();
                    break;

                default:
                    Preconditions.check(false, "未知登录类型，没有对应的打点模型");
                    break;
            }

            MODEL_CACHE.put(configType, model);
        }

        return model;
    }

    private static LoginPointModel createPrimaryModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 102001;
        model.sendPoint = 102002;
        model.submitPoint = 102003;
        model.verifyPoint = 102004;
        model.cancelPoint = 102005;
        model.skipPoint = 102006;
        model.retryPoint = 102007;
        return model;
    }

    /** 手机快速登录界面 **/
    private static LoginPointModel createPhoneModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 103001;
        model.sendPoint = 103002;
        model.submitPoint = 103003;
        model.confirmPoint = 103004;
        model.verifyPoint = 103005;
        model.cancelPoint = 103006;
        model.skipPoint = 103007;
        model.retryPoint = 103008;
        return model;
    }

    /** 注册界面 **/
    private static LoginPointModel createRegisterModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 104001;
        model.accountPoint = 104002;
        model.submitPoint = 104003;
        model.inputPoint = 104004;
        model.cancelPoint = 104005;
        model.skipPoint = 104006;
        model.retryPoint = 104007;
        model.resultPoint = 104008;
        return model;
    }

    private static LoginPointModel createSmsModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 105001;
        model.accountPoint = 105002;
        model.submitPoint = 105003;
        model.confirmPoint = 105004;
        model.inputPoint = 105005;
        model.cancelPoint = 105006;
        model.skipPoint = 105007;
        model.retryPoint = 105008;
        model.resultPoint = 105009;
        return model;
    }

    private static LoginPointModel createThirdPartyModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 106001;
        model.accountPoint = 106002;
        model.submitPoint = 106003;
        model.inputPoint = 106004;
        model.cancelPoint = 106005;
        model.skipPoint = 106006;
        model.retryPoint = 106007;
        return model;
    }

    /** 游客登录界面 **/
    private static LoginPointModel createGuestModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 107001;
        model.accountPoint = 107002;
        model.submitPoint = 107003;
        model.confirmPoint = 107004;
        model.inputPoint = 107005;
        model.cancelPoint = 107006;
        model.skipPoint = 107007;
        model.retryPoint = 107008;
        return model;
    }

    /** 令牌登录 **/
    private static LoginPointModel createTokenModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 108001;
        model.tokenPoint = 108004;
        model.submitPoint = 108006;
        model.finishPoint = 108007;
        return model;
    }

    /** 令牌重登 **/
    private static LoginPointModel createRefreshModel() {
        LoginPointModel model = new LoginPointModel();
        model.entryPoint = 109001;
        model.tokenPoint = 109004;
        model.submitPoint = 109006;
        model.confirmPoint = 109007;
        model.finishPoint = 109008;
        return model;
    }


}
