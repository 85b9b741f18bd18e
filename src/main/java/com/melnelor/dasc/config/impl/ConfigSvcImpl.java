/*
 * Resolves a setting in two steps: first the value set for it, then its definition's default.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigSvcImpl implements ConfigSvc {

	@Autowired
	ConfigDefinitionDmn configDefinitionDmn;

	@Autowired
	ConfigValueDmn configValueDmn;

	@Override
	public String getStringValueByFullMark(String fullMark) {
		// Optional.map turns a stored null value into an empty Optional, so a value row holding
		// null also falls back to the default. The definition table is queried only in that case.
		return configValueDmn.findById(fullMark).map(ConfigValueEntity::getValue)
				.orElseGet(() -> configDefinitionDmn.findById(fullMark).map(ConfigDefinitionEntity::getDefaultValue).orElse(null));
	}

	@Override
	public Integer getIntegerValueByFullMark(String fullMark) {
		// Integer.valueOf throws NumberFormatException for text such as " 5" or "5s", while "3000"
		// gives 3000.
		String value = getStringValueByFullMark(fullMark);
		return value == null ? null : Integer.valueOf(value);
	}
}
