/*
 * Lists the parameter names a service must receive and those that must be numeric, as two string
 * arrays.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.Arrays;

public class ParamVerify implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] required;// 必填

    private String[] number;// 数字

    public String[] getRequired() {
        return required;
    }

    public void setRequired(String[] required) {
        this.required = required;
    }

    public String[] getNumber() {
        return number;
    }

    public void setNumber(String[] number) {
        this.number = number;
    }

    /**
     * Keeps the arrays by reference, so editing a caller's array changes this object.
     */
    public ParamVerify(String[] required, String[] number) {
        super();
        this.required = required;
        this.number = number;
    }

    public ParamVerify() {}

    /**
     * Arrays.toString prints the element contents, and prints null for an unset array.
     */
    @Override
    public String toString() {
        return "ParamVerify [required=" + Arrays.toString(required) + ", number=" + Arrays.toString(number) + "]";
    }

}
