/*
 * Holds the settings of one element search that ElementSearcher reads: which element names to
 * match and how, which kind of value test to apply, and the operands for that test. Only the
 * operands belonging to the chosen value type are consulted, and the others are ignored.
 */
package com.eldera.sevenedit.view.frames.search.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ElementSearchQuery {

	/**
	 * Empty by default, and ElementSearcher matches no element at all until at least one name is
	 * set.
	 */
	List<String> names = new ArrayList<String>();
	
	NameMatchMode nameMatchMode = NameMatchMode.EQUALS;
	
	ValueType valueType = ValueType.TEXT;
	
	String text = "";
	
	TextMatchMode textMatchMode = TextMatchMode.CONTAINS;
	
	/**
	 * Target value for NUMBER, and lower inclusive bound for NUMBER_RANGE.
	 */
	double number;
	
	/**
	 * Upper inclusive bound, read only for NUMBER_RANGE.
	 */
	double number2;
	
	NumberMatchMode numberMatchMode = NumberMatchMode.EQUAL_TO;

	/**
	 * Target for DATE, and lower inclusive bound for DATE_RANGE, where null leaves the range open
	 * below.
	 */
	LocalDate date;
	
	/**
	 * Upper inclusive bound for DATE_RANGE; null leaves the range open above.
	 */
	LocalDate date2;
	
	DateMatchMode dateMatchMode = DateMatchMode.EQUAL_TO;
	
	/**
	 * Zero or less means no limit on the number of results.
	 */
	int maxResults;

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}
	
	/**
	 * Arrays.asList gives a fixed-size one-element list, so the list returned by getNames cannot
	 * be added to afterwards.
	 */
	public void setName(String name) {
		this.names = Arrays.asList(name);
	}
	
	public NameMatchMode getNameMatchMode() {
		return nameMatchMode;
	}

	public void setNameMatchMode(NameMatchMode nameMatchMode) {
		this.nameMatchMode = nameMatchMode;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public TextMatchMode getTextMatchMode() {
		return textMatchMode;
	}

	public void setTextMatchMode(TextMatchMode mode) {
		this.textMatchMode = mode;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public double getNumber() {
		return number;
	}

	public void setNumber(double number) {
		this.number = number;
	}
	
	public void setNumber2(double number2) {
		this.number2 = number2;
	}
	
	public double getNumber2() {
		return number2;
	}

	public NumberMatchMode getNumberMatchMode() {
		return numberMatchMode;
	}

	public void setNumberMatchMode(NumberMatchMode numberMatchMode) {
		this.numberMatchMode = numberMatchMode;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}
	
	public LocalDate getDate2() {
		return date2;
	}

	public void setDate2(LocalDate date2) {
		this.date2 = date2;
	}
	
	public void setDateMatchMode(DateMatchMode dateMatchMode) {
		this.dateMatchMode = dateMatchMode;
	}
	
	public DateMatchMode getDateMatchMode() {
		return dateMatchMode;
	}
	
	@Override
	public String toString() {
		return String.format("ElementSearchQuery (names: '%s', nameMatchMode: '%s', valueType: '%s', text: '%s', contentMatchType: %s, number: '%s', number2: '%s', numberMatchMode: %s, date: %s, date2: %s, dateMatchMode: %s, maxResults: %s)", 
				names, nameMatchMode, valueType, text, textMatchMode, number, number2, numberMatchMode, date, date2, dateMatchMode, maxResults);
	}
	
}
