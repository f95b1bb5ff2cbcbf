/*
 * Wraps each method marked @EnableMethodBaseException in around-advice. A BaseException is caught,
 * logged as a warning and turned into an error ResponseResult. Any other throwable passes through
 * proceed unchanged, and a normal return value is handed back as it is.
 */
package com.ai.bss.infrastructure.aspect;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.ResponseResult;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Turns a BaseException thrown inside a method marked @EnableMethodBaseException into an error
 * result with the exception's code and message.
 */
@Aspect
@Component
public class MethodBaseExceptionAspect {
    private static final Logger log = LoggerFactory.getLogger(MethodBaseExceptionAspect.class);

    @Around("@annotation(com.ai.bss.infrastructure.annotations.EnableMethodBaseException)")
    public Object handleBaseException(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (BaseException e) {
            log.warn("{} failed: {} {}", joinPoint.getSignature().toShortString(), e.getCode(), e.getMessage());
            // error sets code -1 and leaves success false. The next line replaces the code with
            // the exception's own, for example 10013 in the solution tests.
            ResponseResult result = ResponseResult.error(e.getMessage());
            result.setCode(e.getCode());
            return result;
        }
    }
}
