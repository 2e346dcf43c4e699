package org.velreren.basecard.v3.pipeline;

public interface IPipelineOrganizer {
}
