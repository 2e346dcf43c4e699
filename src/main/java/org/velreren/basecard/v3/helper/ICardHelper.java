package org.velreren.basecard.v3.helper;

import org.velreren.basecard.common.helper.IComponentHelper;
import org.velreren.basecard.v3.pipeline.IPipelineOrganizer;

/**
 * Card Helper that to help to exchange and management cardLib-independent components
 */
public interface ICardHelper extends IComponentHelper, DeprecatedHelper, IPipelineOrganizer {

}
