package com.lanvezo.ott.BesTVOttServices.PositionService;

import com.lanvezo.ott.util.bean.Position;

/**
 * Stand-in for the OTT platform SDK's position service, which is not part of this project.
 */
public interface IPositionService {
	Position getPosition(String code);
}
