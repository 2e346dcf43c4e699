/*
 * Gives the generic business exception factory its card-specific classifiers: the business and
 * runtime hooks each pass the builder and result to the base class's matchException together with
 * a static classifier list. Both lists are shared by all instances and filled once, when the class
 * is loaded.
 */
package org.velreren.basecore.card.exception;

import java.util.LinkedList;

import org.velreren.android.bizexception.BizException;
import org.velreren.android.bizexception.BizExceptionFactory;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.basecore.card.exception.classifier.CardV2DataException;
import org.velreren.basecore.card.exception.classifier.CardV2IllegalParamsException;
import org.velreren.basecore.card.exception.classifier.CardV2RuntimeException;
import org.velreren.basecore.card.exception.classifier.CardV2TvIdMissingException;

/**
 * <p>
 * <功能描述>V2统一异常构建类 一般用法 CardV2ExceptionFactory()
 * .createException(builder).report();
 */

public class CardV2ExceptionFactory extends
		BizExceptionFactory<CardV2ExceptionBuilder> {

	/**
	 * Holds three classifiers, added in this order: TV id missing, illegal parameters, then data.
	 */
	protected static LinkedList<ExceptionClassifier> sCardBizClassifierList = new LinkedList<ExceptionClassifier>();

	/**
	 * Holds only the runtime classifier.
	 */
	protected static LinkedList<ExceptionClassifier> sCardRuntimeClassifierList = new LinkedList<ExceptionClassifier>();

	static {
		// ------------------------------  biz classifier ----------------------
		sCardBizClassifierList
				.add(new CardV2TvIdMissingException.Classifier());
		sCardBizClassifierList
				.add(new CardV2IllegalParamsException.Classifier());
		sCardBizClassifierList.add(new CardV2DataException.Classifier());

		// ------------------------------  runtime classifier ------------------
		sCardRuntimeClassifierList.add(new CardV2RuntimeException.Classifier());
	}

	@Override
	protected BizException createExtendsBizException(
			CardV2ExceptionBuilder builder, BizExceptionFactory.Result result) {
		// Business exceptions are matched only against the business list.
		return matchException(builder, sCardBizClassifierList, result);
	}

	@Override
	protected BizException createExtendsRuntimeException(
			CardV2ExceptionBuilder builder, BizExceptionFactory.Result result) {
		// Runtime exceptions are matched only against the runtime list.
		return matchException(builder, sCardRuntimeClassifierList, result);
	}

}
