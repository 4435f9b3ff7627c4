package cn.org.bjca.wsecx.interfaces;

public class WSecurityEngineException extends RuntimeException {

  private static final long serialVersionUID = -4132440698919625640L;

  /**
   * 错误信息分隔符
   */
  private static final String ERROR_SPLIT = ":";
  //错误代码
  private int errorID = -1;

  /**
   * 异常信息构造函数
   * 
   * @param throwable 异常信息
   */
  public WSecurityEngineException(Throwable throwable) {
    // Only the cause's message is kept, not the cause itself. A null throwable throws
    // NullPointerException here.
    super(getError(-1, throwable.getMessage()));
    // The text shows 1998 after getError, but the field stays -1, so getErrorID returns -1.
    this.errorID = -1;
  }

  /**
   * 异常信息构造函数
   * 
   * @param error 异常错误信息
   */
  public WSecurityEngineException(String error) {
    super(getError(-1, error));
    this.errorID = -1;
  }

  /**
   * 异常信息构造函数
   * 
   * @param errorID 错误编码
   * @param error 异常错误信息
   */
  public WSecurityEngineException(int errorID, String error) {
    super(getError(errorID, error));
    this.errorID = errorID;
  }

  /**
   * 异常信息构造函数
   * 
   * @param errorID 错误编码
   * @param throwable 异常信息
   */
  public WSecurityEngineException(int errorID, Throwable throwable) {
    // Unlike the Throwable-only constructor, this one also keeps the cause for stack traces.
    super(getError(errorID, throwable.getMessage()), throwable);
    this.errorID = errorID;
  }

  /**
   * 获取错误编码
   */
  public int getErrorID() {
    return errorID;
  }

  /**
   * 生成"错误编码:错误信息"格式的异常信息
   * 
   * @param errorID 错误编码
   * @param errorMsg 异常错误信息
   */
  public static String getError(int errorID, String errorMsg) {
    StringBuffer error = new StringBuffer();
    // -1 means no code was given. For example, (-1, "x") becomes "1998:移动介质容器出现非法异常:x".
    if (errorID == -1) {
      errorID = BJCAWirelessInfo.ErrorInfo.HARD_UNKNOW_EXCEPTION;
      errorMsg = "移动介质容器出现非法异常:" + errorMsg;
    }
    error.append(errorID);
    error.append(ERROR_SPLIT);
    error.append(errorMsg);
    return error.toString();
  }

}
