/*
 * Maps a row of COR_INPUT_PARAMS, tied to an object by a type string plus a numeric id, together
 * with its set of InputParamValueEO children.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "COR_INPUT_PARAMS")
public class InputParamEO extends AppEO {

	/**
	 * Assigned from INPUT_PARAM_ID_SEQ on persist; leave it at 0 for new rows.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "INPUT_PARAM_ID_SEQ")
	@Id
	@Column(name = "INPUT_PARAM_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	private int inputParamId;

	@Column(name = "OBJECT_TYPE")
	private String objectType;
	
	@Column(name ="OBJECT_TYPE_ID")
	private int objectTypeId;
	

	
	/**
	 * Children point back through INPUT_PARAM_ID and load in the parent's joined query, and saves
	 * and deletes cascade to them. There is no orphanRemoval, so taking a value out of the set
	 * only clears its INPUT_PARAM_ID on flush; its row is not deleted.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "INPUT_PARAM_ID")
	@Fetch(FetchMode.JOIN)
	private Set<InputParamValueEO> inputParamValueEOSet;



	public int getInputParamId() {
		return inputParamId;
	}

	public void setInputParamId(int inputParamId) {
		this.inputParamId = inputParamId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public int getObjectTypeId() {
		return objectTypeId;
	}

	public void setObjectTypeId(int objectTypeId) {
		this.objectTypeId = objectTypeId;
	}

	public Set<InputParamValueEO> getInputParamValueEOSet() {
		return inputParamValueEOSet;
	}

	public void setInputParamValueEOSet(Set<InputParamValueEO> inputParamValueEOSet) {
		this.inputParamValueEOSet = inputParamValueEOSet;
	}

	
	
}
