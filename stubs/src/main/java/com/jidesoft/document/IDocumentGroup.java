package com.jidesoft.document;
public interface IDocumentGroup {
}
