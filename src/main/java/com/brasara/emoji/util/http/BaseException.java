/*
 * An unchecked exception that carries only a message string.
 */
package com.brasara.emoji.util.http;

public class BaseException extends RuntimeException{

    public BaseException(String message){
        super(message);
    }

}
