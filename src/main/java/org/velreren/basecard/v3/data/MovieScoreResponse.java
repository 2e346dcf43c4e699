package org.velreren.basecard.v3.data;

public class MovieScoreResponse {
}
