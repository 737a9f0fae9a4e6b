/*
 * Checked exception for EasyBinding that carries a message and its underlying cause, both passed
 * unchanged to Exception's two-argument constructor.
 */
package com.honeywell.easybinding.logger;

/**
 * This is a custom Exception for EasyBinding.
 * 
 */
public class EasyBindingException extends Exception {

    /**
     * EasyBinding Specific Exception Constructor which takes error and exception message.
     * 
     * @param errorMessage This gives actual error message.
     * @param err This gives exception throwable
     */
    public EasyBindingException(String errorMessage, Throwable err) {
        super(errorMessage, err);
    }

}
