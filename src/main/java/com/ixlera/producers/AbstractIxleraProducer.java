/*
 * Base for objects that turn themselves into JSON, holding string custom attributes and a default
 * reflective toJSON. That toJSON walks the concrete class's declared fields. It writes each
 * IxleraJsonField-annotated String, int or double field under its annotated key, nests annotated
 * producer fields through their own toJSON, and flattens HashMap fields into the same object.
 */
package com.ixlera.producers;

import com.ixlera.IxleraJsonField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractIxleraProducer implements IxleraProducerInterface{
	protected HashMap<String, String> customAttributes = new HashMap<String, String>();

	public void addCustomAttribute(String key, String value){
		this.customAttributes.put(key, value);
	}

	public void removeAttribute(String key){
		if(this.customAttributes.containsKey(key)){
			this.customAttributes.remove(key);
		}

	}

	@Override
	public JSONObject toJSON() throws JSONException, IllegalArgumentException, IllegalAccessException, InstantiationException{
		JSONObject object = new JSONObject();
		// getDeclaredFields returns only the concrete subclass's own fields, so inherited fields
		// such as customAttributes are not read in this loop.
		Field[] fields = this.getClass().getDeclaredFields();
		for(Field field : fields){
			Class<?> classField = field.getType();
			field.setAccessible(true);
			if(classField == HashMap.class){
				HashMap<?, ?> hashMap = (HashMap<?, ?>) field.get(new HashMap<String, String>());
				buildJsonFromHashMap(object, hashMap);
			} else if(field.isAnnotationPresent(IxleraJsonField.class)){
				final IxleraJsonField ixleraJsonField = field.getAnnotation(IxleraJsonField.class);
				String fieldName = ixleraJsonField.fieldName();

				field.setAccessible(true);

				if(classField == String.class){
					object.put(fieldName, field.get(this));

				} else if(classField == int.class){
					object.put(fieldName, field.getInt(this));

				} else if(classField == double.class){
					object.put(fieldName, field.getDouble(this));

				} else {
					// A field of any other type is written only when a fresh instance of its type
					// is itself a producer, which needs that type to have a no-argument
					// constructor.
					if(classField.newInstance() instanceof AbstractIxleraProducer){
						object.put(fieldName, ((AbstractIxleraProducer) field.get(this)).toJSON());

					}
				}
			}

		}

		return object;
	}

	/**
	 * Copies each entry into object as key.toString() mapped to value.toString(), overwriting any
	 * existing key of the same name.
	 */
	protected void buildJsonFromHashMap(JSONObject object, HashMap<?, ?> hashMap){
		Iterator<?> it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            @SuppressWarnings({ "rawtypes", "unchecked" })
			Map.Entry<?,?> pair = (Map.Entry) it.next();
            object.put(pair.getKey().toString(), pair.getValue().toString());
        }
	}
}
