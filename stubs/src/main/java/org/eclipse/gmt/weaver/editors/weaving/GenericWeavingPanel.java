/*
 * Stand-in for the model weaver's generic weaving panel, which no registry serves: a tree of the
 * weaving model whose content, text and images come from the editor's item providers.
 */
package org.eclipse.gmt.weaver.editors.weaving;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.gmt.weaver.editors.GlobalEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The weaving editor's panel that shows the weaving model as a tree.
 */
public class GenericWeavingPanel {
	private GlobalEditor globalEditor;

	public GlobalEditor getGlobalEditor() {
		return globalEditor;
	}

	public void setGlobalEditor(GlobalEditor globalEditor) {
		this.globalEditor = globalEditor;
	}

	public Viewer createViewer(Composite parent) {
		AdapterFactory adapterFactory = globalEditor.getAdapterFactory();
		TreeViewer viewer = new TreeViewer(parent);
		viewer.setContentProvider(new AdapterFactoryContentProvider(adapterFactory));
		viewer.setLabelProvider(new LabelProvider() {
			private final Map<String, Image> images = new HashMap<>();

			@Override
			public String getText(Object element) {
				return labels(element).getText(element);
			}

			@Override
			public Image getImage(Object element) {
				// The item provider's image is a URL or a URI, perhaps tagged with a fragment.
				String url = URI.createURI(labels(element).getImage(element).toString()).trimFragment().toString();
				return images.computeIfAbsent(url, key -> {
					try (InputStream in = new URL(key).openStream()) {
						return new Image(parent.getDisplay(), in);
					} catch (IOException e) {
						return null;
					}
				});
			}

			@Override
			public void dispose() {
				images.values().forEach(Image::dispose);
			}

			private IItemLabelProvider labels(Object element) {
				return (IItemLabelProvider) adapterFactory.adapt(element, IItemLabelProvider.class);
			}
		});
		return viewer;
	}
}
