/*
 * Base for widget configs whose public fields are filled from JSON by reflection and then scaled
 * to the screen. parseJson copies each JSON value onto the field of the same name and recurses
 * into fields that already hold a nested BaseConfig. The resolutionAdapt methods then rewrite
 * positive int fields in place, skipping fields marked with ConfigAnnotation. setMargin and
 * setPadding take either one number or four numbers joined by "::".
 */
package cn.uc.gamesdk.core.widget.config;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * 控件配置项基类。提供常用的必须属性，提供方法解析JSON数据
 * 
 */
public abstract class BaseConfig {

	private static final String CLASS_NAME = "BaseConfig";

	/**
	 * Marked so the adapt methods leave the weight unscaled; any field carrying ConfigAnnotation
	 * with the default mode is skipped the same way.
	 */
	@ConfigAnnotation(adaptMode = RESOLUTION_NOT_ADAPT)
	public int layoutWeight;

	/**
	 * 是否可见
	 */
	public boolean visibile = true;

	/**
	 * 是否可用
	 */
	public boolean enable = true;

	/**
	 * 背景颜色配置
	 */
	public String bgColor;

	/**
	 * 正常状态下背景图的路径
	 */
	public String bgNormalPath;

	/**
	 * 选中状态下背景图的路径
	 */
	public String bgFocusPath;

	/**
	 * 相对父容器的X坐标
	 */
	public int x;

	/**
	 * 相对父容器的Y坐标
	 */
	public int y;

	/**
	 * 控件宽
	 */
	public int width;

	/**
	 * 控件高
	 */
	public int height;

	/**
	 * 控件左边外边距
	 */
	public int leftMargin;

	/**
	 * 控件上边外边距
	 */
	public int topMargin;

	/**
	 * 控件右边外边距
	 */
	public int rightMargin;

	/**
	 * 控件下边外边距
	 */
	public int bottomMargin;

	/**
	 * 控件左内边距
	 */
	public int leftPadding;

	/**
	 * 控件上内边距
	 */
	public int topPadding;

	/**
	 * 控件右内边距
	 */
	public int rightPadding;

	/**
	 * 控件下内边距
	 */
	public int bottomPadding;

	public BaseConfig() {
	}

	/**
	 * 整体布局的配置：位置、大小、背景色和背景图
	 */
	protected BaseConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.bgNormalPath = bgNormalPath;
	}

	/**
	 * 判断属性类型是否为基本类型的包装类型
	 * @param cl 属性的类对象
	 * @return 是基本类型：true；否则：false
	 */
	private boolean isPrimitiveWrapper(Class cl) {
		try {
			// Wrapper classes expose their primitive class in a static TYPE field, so Integer
			// gives int.class and passes. Classes without TYPE, such as String, throw and return
			// false.
			return ((Class) cl.getField("TYPE").get(null)).isPrimitive();
		} catch (Exception e) {
			return false;
		}
	}

	/* 解析单个数值或4个以"::"分离的数值，返回数据 */
	private int[] parseFourValues(String margrinPaddingStr) {
		int[] result = { 0, 0, 0, 0 };
		// A null string fails here. A single value fills all four slots, so "8" gives {8,8,8,8},
		// while "0", a negative number or text leaves all four at zero.
		if (!margrinPaddingStr.contains("::")) {
			try {
				int value = Integer.parseInt(margrinPaddingStr);
				for (int i = 0; i < 4; i++) {
					if (value > 0) {
						result[i] = value;
					}
				}
			} catch (Exception e) {
				// 解析出现异常则保持原状
			}
		} else {
			String[] values = margrinPaddingStr.split("::");
			// Any count other than four leaves every slot at zero. Non-positive parts stay zero,
			// so "4::0::-2::6" gives {4,0,0,6}.
			if (values.length == 4) {
				for (int i = 0; i < 4; i++) {
					try {
						int value = Integer.parseInt(values[i]);
						if (value > 0) {
							result[i] = value;
						}
					} catch (Exception e) {
						// A part that is not a number stops the loop and later slots stay zero, so
						// "4::x::5::6" gives {4,0,0,0}.
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 基于控件配置类的反射机制，解析JSON数据
	 * @param jsonObject JSON数据源
	 * @param value 需要赋值的配置项对象
	 * @return 实现类具体配置项数据
	 */
	public BaseConfig parseJson(JSONObject jsonObject, BaseConfig value) {
		BaseConfig resConfig = null;
		if (jsonObject == null) {
			return null;
		}

		Class cl = this.getClass();
		try {
			// The object passed in is filled in place and returned. It must be an instance of this
			// object's class, or the field reads below throw and the whole parse returns null.
			if (value == null) {
				value = (BaseConfig) (cl.newInstance());
			}
			resConfig = value;

			// getFields returns every public field, inherited and static ones included. Static
			// fields are passed over unless they hold a BaseConfig.
			Field[] fields = cl.getFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				Object fieldValue = field.get(value);
				Object tmpValue;
				// 解析对象
				if (fieldValue instanceof BaseConfig) {
					// Only reached when the field already holds a BaseConfig object. A null nested
					// field fails the instanceof test and falls to the plain-value branch.
					JSONObject jsonObject2 = jsonObject.optJSONObject(fieldName);
					if (jsonObject2 == null)
						continue;
					Class fieldCl = field.getType();
					if (fieldValue == null) { // 如果当中没有初始化字段
						fieldValue = fieldCl.newInstance();
					}
					// Looks up parseJson on the field's declared type and invokes it on the
					// existing child object. The child is filled with the nested JSON object and
					// stored back into the field.
					Method method = fieldCl.getMethod("parseJson",
							JSONObject.class, BaseConfig.class);
					tmpValue = method.invoke(fieldValue, jsonObject2,
							fieldValue);
					field.set(value, tmpValue);
					// 解析基本类型
				} else if (!Modifier.isStatic(field.getModifiers())) {
					Object object = jsonObject.opt(fieldName);
					if (object == null) {
						continue;
					}
					// A JSON number comes back as a wrapper such as Integer. The names "int" and
					// "java.lang.Integer" differ, but the wrapper check lets field.set unbox it. A
					// String is copied only onto a String field.
					if (field.getType().getName()
							.equals(object.getClass().getName())
							|| isPrimitiveWrapper(object.getClass())) {
						field.set(value, object);
					}
				}
			}
			SdkLogger.logDebug(cl.getName(), "parseJson", "解析控件配置JSON数据完成");

		} catch (IllegalArgumentException e) {
			SdkLogger.logWarn(cl.getName(), "parseJson", "非法参数异常", e);
			resConfig = null;
		} catch (IllegalAccessException e) {
			SdkLogger.logWarn(cl.getName(), "parseJson", "非法访问出错", e);
			resConfig = null;
		} catch (InstantiationException e) {
			resConfig = null;
		} catch (NoSuchMethodException e) {
			SdkLogger.logWarn(cl.getName(), "parseJson", "方法访问出错", e);
			resConfig = null;
		} catch (InvocationTargetException e) {
			SdkLogger.logWarn(cl.getName(), "parseJson", "对方法内部抛出异常", e);
			resConfig = null;
		}

		return resConfig;
	}

	/**
	 * 配置的分辨率自适应
	 */
	@Deprecated
	public void resolutionAdapt() {
		// This constant equals RESOLUTION_NOT_ADAPT, so the two adapt methods skip the same
		// annotated fields.
		final int DIMEN_ADAPT = 0;
		boolean isAdapt = true;
		Field[] fields = this.getClass().getFields();
		ConfigAnnotation annotation;
		for (int i = 0; i < fields.length; i++) {
			isAdapt = true;
			Field field = fields[i];

			if ((annotation = field
					.getAnnotation(ConfigAnnotation.class)) != null) {
				if (annotation.adaptMode() == DIMEN_ADAPT) {
					isAdapt = false;
					SdkLogger.logDebug(CLASS_NAME, "resolutionAdapt", "Field name"
							+ " \"" + this.getClass().getName() + "::"
							+ field.getName() + "\" need not to adapt!");
				}
			}
			if (isAdapt && "int".equals(field.getType().getName())) {
				if (!"iconDirection".equals(field.getName())) {
					try {
						int value = field.getInt(this);
						// Only positive values are scaled; zero and negative values are kept as
						// they are. Values are overwritten in place, so calling an adapt method
						// twice scales them twice.
						if (value > 0) {
							field.setInt(this, DimenUtil.adaptResolution(value));
						}
					} catch (IllegalArgumentException e) {
						SdkLogger.logWarn("BaseConfig", "resolutionAdapter",
								"非法参数异常", e);
					} catch (IllegalAccessException e) {
						SdkLogger.logWarn("BaseConfig", "resolutionAdapter",
								"非法访问出错", e);
					}
				}
			}
		}
	}

	/**
	 * 配置的分辨率自适应，主要针对控件坐标类的dp2px适配
	 * <p>
	 * @注：基本数据类型中仅针对int
	 */
	public void resolutionAdapt_dp2px() {
		// 是否采用适配
		boolean isAdapt = true;
		Field[] fields = getClass().getFields();
		ConfigAnnotation annotation;
		int value;
		for (int i = 0, length = fields.length; i < length; i++) {
			isAdapt = true;
			Field field = fields[i];
			// 检查是否需要适配
			if ((annotation = field
					.getAnnotation(ConfigAnnotation.class)) != null) {
				if (annotation.adaptMode() == RESOLUTION_NOT_ADAPT) {
					isAdapt = false;
					SdkLogger.logDebug(CLASS_NAME, "resolutionAdapt", "Field name"
							+ " \"" + getClass().getName() + "::"
							+ field.getName() + "\" need not to adapt!");
				}
			}

			// Only fields of primitive int type are converted, and iconDirection is always left
			// alone. Booleans, Strings and nested configs are untouched.
			if (isAdapt && "int".equals(field.getType().getName())) {
				if (!"iconDirection".equals(field.getName())) {
					try {
						value = field.getInt(this);
						if (value > 0) {
							// Replaces the stored value with its pixel equivalent.
							field.setInt(this, DimenUtil.dipToPx(value));
						}
					} catch (IllegalArgumentException e) {
						SdkLogger.logWarn(CLASS_NAME, "resolutionAdapt_Px2Dp",
								"非法参数异常", e);
					} catch (IllegalAccessException e) {
						SdkLogger.logWarn(CLASS_NAME, "resolutionAdapt_Px2Dp",
								"非法访问出错", e);
					}
				}
			}
		}
	}

	/**
	 * 设置控件上下左右外边距
	 * @param margrinStr 外边距值，单个数值或以"::"分隔的四个数值
	 */
	public void setMargin(String margrinStr) {
		int[] margrins = parseFourValues(margrinStr);

		// An all-zero result, for example from "0" or unparsable text, leaves the existing margins
		// unchanged.
		if (margrins[0] != 0 || margrins[1] != 0 || margrins[2] != 0
				|| margrins[3] != 0) {
			leftMargin = margrins[0];
			topMargin = margrins[1];
			rightMargin = margrins[2];
			bottomMargin = margrins[3];
		}
	}

	/**
	 * 设置控件上下左右内边距
	 * @param paddingStr 内边距值，单个数值或以"::"分隔的四个数值
	 */
	public void setPadding(String paddingStr) {
		int[] paddings = parseFourValues(paddingStr);

		// As with margins, an all-zero parse keeps the current paddings.
		if (paddings[0] != 0 || paddings[1] != 0 || paddings[2] != 0
				|| paddings[3] != 0) {
			leftPadding = paddings[0];
			topPadding = paddings[1];
			rightPadding = paddings[2];
			bottomPadding = paddings[3];
		}

	}

	/**
	 * 在配置类当中的类字段添加标签，说明分辨率自适应的模式
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface ConfigAnnotation {
		/**
		 * 在字段当中标志分辨率自适应模式
		 * <p>
		 * @return 分辨率自适应模式，默认不适配{@link BaseConfig#RESOLUTION_NOT_ADAPT RESOLUTION_NOT_ADAPT}
		 */
		public abstract int adaptMode() default RESOLUTION_NOT_ADAPT;

	}

	/** 不需要适配的字段添加这个标签 */
	@ConfigAnnotation(adaptMode = BaseConfig.RESOLUTION_NOT_ADAPT)
	public static final int RESOLUTION_NOT_ADAPT = 0;
}
